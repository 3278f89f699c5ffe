package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Each operation reports its outcome through the callback instead of a return value, so an
 * implementation may answer later; a failure travels as Result.failure.
 */
interface ChatManager {
    fun initIMKit(callback: (Result<Unit>) -> Unit)
    fun isLoggedIn(callback: (Result<Boolean>) -> Unit)
    /**
     * Takes the same arguments as createChat plus forceNew.
     */
    fun openChat(
        ownerIMUid: Long, name: String, imUid: Long,
        type: ChatType, forceNew: Boolean, callback: (Result<ImMessage>) -> Unit
    )

    fun getMessageDetail(chatId: Long, callback: (Result<ChatSession>) -> Unit)
    fun createChat(
        ownerIMUid: Long, name: String, imUid: Long,
        type: ChatType, callback: (Result<ImMessage>) -> Unit
    )

    fun delChat(chatId: Long, callback: (Result<Boolean>) -> Unit)
    fun obtainMessages(ids: List<Long>, config: ObtainOptions, callback: (Result<ChatSession>) -> Unit)
    fun sendMessage(message: ImMessage, callback: (Result<Unit>) -> Unit)
    fun reSendMessage(message: ImMessage, callback: (Result<ImMessage>) -> Unit)
    fun getMessages(chatId: Long, callback: (Result<List<ImMessage>>) -> Unit)
    fun markMessageRead(config: ImKitConfig, callback: (Result<Boolean>) -> Unit)
    fun changeMessageState(chatId: Long, message: ImMessage, callback: (Result<Unit>) -> Unit)
    fun isMessageRead(chatId: Long, messageId: Long, callback: (Result<Boolean>) -> Unit)
    fun deleteMessage(chatId: Long, callback: (Result<Boolean>) -> Unit)

    companion object {
        // Every channel registered in setUp shares this codec, so both ends must agree on its
        // custom type bytes.
        val codec: MessageCodec<Any?> by lazy {
            ChatMessageCodec
        }

        /** Registers the `ChatApi` channel handlers on the `binaryMessenger`, or clears them when `api` is null. */
        fun setUp(binaryMessenger: BinaryMessenger, api: ChatHandler?) {
            // With an empty suffix, each channel name ends at the method name, e.g.
            // "dev.flutter.pigeon.solrania.ChatApi.initIMKit".
            val messageChannelSuffix = ""
            // A non-empty suffix is joined with a dot, so "x" gives "...ChatApi.initIMKit.x". This
            // lets several instances register side by side without sharing handlers.
            val separatedMessageChannelSuffix =
                if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            // Each run block keeps its own channel value, so every method repeats the same pattern
            // without name clashes. Channel names must match the Dart side exactly, or calls get
            // no handler.
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.initIMKit$separatedMessageChannelSuffix",
                        codec
                    )
                // A non-null api installs a handler, and a repeated setUp replaces the earlier
                // handler on the same name.
                if (api != null) {
                    // The incoming message is ignored, and the answer goes back only through the
                    // reply wrapper.
                    channel.setMessageHandler { _, reply ->
                        api.initIMKit(
                            { result -> VoidReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    // Clearing the handler detaches this method, so setUp with a null api detaches
                    // every channel below.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.getMessageDetail$separatedMessageChannelSuffix",
                        codec
                    )
                // Replies with a one-element list holding a ChatSession, or with the three-item
                // error list.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.getMessageDetail(
                            { result -> ChatInfoReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.subscribeChatList$separatedMessageChannelSuffix",
                        codec
                    )
                // Replies with a one-element list holding an ImMessage, which may be null.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.subscribeChatList(
                            { result -> ChatReplyCallbackTwo(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.sendMessage$separatedMessageChannelSuffix",
                        codec
                    )
                // Replies through the ChatSession wrapper, giving a one-element list on success.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.sendMessage(
                            { result -> ChatInfoReplyCallbackTwo(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.reSendMessage$separatedMessageChannelSuffix",
                        codec
                    )
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.reSendMessage(
                            { result -> ChatReplyCallbackTwo(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.openChat$separatedMessageChannelSuffix",
                        codec
                    )
                // openChat and createChat share the same reply shape: one ImMessage or an error
                // list.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.openChat(
                            { result -> ChatReplyCallbackThree(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.createChat$separatedMessageChannelSuffix",
                        codec
                    )
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.createChat(
                            { result -> ChatReplyCallbackThree(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.messageRead$separatedMessageChannelSuffix",
                        codec
                    )
                // Replies with a one-element list holding a Boolean, which may be null.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.messageRead(
                            { result -> BooleanReplyCallbackThree(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.delChat$separatedMessageChannelSuffix",
                        codec
                    )
                // delChat and deleteMessage both reply with one Boolean in a list.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.delChat(
                            { result -> BooleanReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.disposeChat$separatedMessageChannelSuffix",
                        codec
                    )
                // disposeChat, obtainMessage and changeMessageState all reply through
                // ChatReplyCallbackOne.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.disposeChat(
                            { result -> ChatReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.obtainMessage$separatedMessageChannelSuffix",
                        codec
                    )
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.obtainMessage(
                            { result -> ChatReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.changeMessageState$separatedMessageChannelSuffix",
                        codec
                    )
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.changeMessageState(
                            { result -> ChatReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.deleteMessage$separatedMessageChannelSuffix",
                        codec
                    )
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.deleteMessage(
                            { result -> BooleanReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.logout$separatedMessageChannelSuffix",
                        codec
                    )
                // Logout replies [null] on success, since Unit carries no data.
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        api.logout(
                            { result -> VoidReplyCallbackOne(reply).invoke(result) },
                        )
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
