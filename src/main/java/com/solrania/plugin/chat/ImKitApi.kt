/*
 * Pushes chat events from the native side to the Dart side over named Flutter message channels,
 * opening a new channel object for each call. Each method builds the channel name from a fixed
 * prefix plus an optional suffix, wraps its arguments in a list, encodes them with ImKitCodec and
 * passes the reply to the caller's callback as a Result. Every reply follows the same rule: a list
 * longer than one element is an error made of code, message and details, a shorter list is
 * success, and anything else becomes a channel error for that name.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

public class ImKitApi(binaryMessenger: BinaryMessenger) {
    private val binaryMessenger: BinaryMessenger = binaryMessenger

    /**
     * Always empty here, so every channel name ends with no suffix. A non-empty value would append
     * a dot and the suffix.
     */
    private val messageChannelSuffix: String = ""

    public companion object {
        /**
         * Resolved the first time codec is read. The codec object itself is a singleton.
         */
        private val codecLazy: Lazy<ImKitCodec> = lazy { ImKitCodec }

        /**
         * The codec used by ImKitApi.
         */
        public val codec: MessageCodec<Any?>
            public get() = codecLazy.value

        public const val codecVersion: Int = 0
    }

    /**
     * Sends the full session list. The reply goes to ChannelCallback with kind 0, which applies
     * the same reply rule as the inline handlers below.
     */
    public fun updateChatSession(sessions: ArrayList<ChatSession>, callback: (Result<Unit>) -> Unit) {
        val separatedMessageChannelSuffix: String =
                if (messageChannelSuffix.length > 0) ".${messageChannelSuffix}" else ""
        val channelName: String =
                "dev.flutter.pigeon.solrania.IMKit.onChatSessionUpdate${separatedMessageChannelSuffix}"
        val channel: BasicMessageChannel<Any?> =
                BasicMessageChannel(binaryMessenger, channelName, codec, null)
        channel.send(listOf(sessions), ChannelCallback(0, callback, channelName))
    }

    public fun updateConnectState(connectState: ConnectState, callback: (Result<Unit>) -> Unit) {
        val separatedMessageChannelSuffix: String =
                if (messageChannelSuffix.length > 0) ".${messageChannelSuffix}" else ""
        val channelName: String =
                "dev.flutter.pigeon.solrania.IMKit.onConnectStateChange${separatedMessageChannelSuffix}"
        val channel: BasicMessageChannel<Any?> =
                BasicMessageChannel(binaryMessenger, channelName, codec, null)
        // The state travels as its integer value, not as the enum, so the Dart side has to map it
        // back.
        channel.send(listOf(connectState.`value`), ConnectStateCallback(0, callback, channelName))
    }

    /**
     * Asks the Dart side for a string for each uid. On success, the first reply slot holds a map
     * from uid to string.
     */
    public fun parseAppUid(appUid: List<Long>, callback: (Result<Map<Long, String>>) -> Unit) {
        val separatedMessageChannelSuffix: String =
                if (messageChannelSuffix.length > 0) ".${messageChannelSuffix}" else ""
        val channelName: String =
                "dev.flutter.pigeon.solrania.IMKit.parseAppUid${separatedMessageChannelSuffix}"
        val channel: BasicMessageChannel<Any?> =
                BasicMessageChannel(binaryMessenger, channelName, codec, null)
        channel.send(listOf(appUid)) {
            it: Any? ->
            if (it is List<*>) {
                // For example, a three-element reply holding code, message and null becomes a
                // ChatError whose details are null.
                if (it.size > 1) {
                    callback.invoke(
                            Result.failure(ChatError(it[0] as String, it[1] as String, it[2] as String?))
                    )
                } else {
                    // The map sits in the first slot. Small uids arrive as Int keys, so each key is
                    // widened to Long.
                    callback.invoke(Result.success((it[0] as Map<*, *>).entries.associate { (k, v) -> (k as Number).toLong() to v as String }))
                }
            } else {
                // Any reply that is not a list, null included, ends up here.
                callback.invoke(Result.failure(ChatErrors.channelError(channelName)))
            }
        }
    }

    /**
     * chatId and messages travel as two list slots. ImKitCodec writes each IMMessage under its own
     * type tag.
     */
    public fun updateChatMessage(
            chatId: Long,
            messages: ArrayList<IMMessage>,
            callback: (Result<Unit>) -> Unit
    ) {
        val separatedMessageChannelSuffix: String =
                if (messageChannelSuffix.length > 0) ".${messageChannelSuffix}" else ""
        val channelName: String =
                "dev.flutter.pigeon.solrania.IMKit.updateChatMessage${separatedMessageChannelSuffix}"
        val channel: BasicMessageChannel<Any?> =
                BasicMessageChannel(binaryMessenger, channelName, codec, null)
        channel.send(listOf(chatId, messages)) {
            it: Any? ->
            if (it is List<*>) {
                if (it.size > 1) {
                    callback.invoke(
                            Result.failure(ChatError(it[0] as String, it[1] as String, it[2] as String?))
                    )
                } else {
                    callback.invoke(Result.success(Unit))
                }
            } else {
                callback.invoke(Result.failure(ChatErrors.channelError(channelName)))
            }
        }
    }

    /**
     * Same wire shape as updateChatMessage, but sent on the onReceiveMessage channel, so the Dart
     * side gets it through a separate handler.
     */
    public fun receiveMessage(
            chatId: Long,
            messages: List<IMMessage>,
            callback: (Result<Unit>) -> Unit
    ) {
        val separatedMessageChannelSuffix: String =
                if (messageChannelSuffix.length > 0) ".${messageChannelSuffix}" else ""
        val channelName: String =
                "dev.flutter.pigeon.solrania.IMKit.onReceiveMessage${separatedMessageChannelSuffix}"
        val channel: BasicMessageChannel<Any?> =
                BasicMessageChannel(binaryMessenger, channelName, codec, null)
        channel.send(listOf(chatId, messages)) {
            it: Any? ->
            if (it is List<*>) {
                if (it.size > 1) {
                    callback.invoke(
                            Result.failure(ChatError(it[0] as String, it[1] as String, it[2] as String?))
                    )
                } else {
                    callback.invoke(Result.success(Unit))
                }
            } else {
                callback.invoke(Result.failure(ChatErrors.channelError(channelName)))
            }
        }
    }
}
