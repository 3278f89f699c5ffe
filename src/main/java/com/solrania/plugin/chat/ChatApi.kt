/*
 * Defines the chat operations the host side performs for Dart callers and binds each one to its
 * own message channel. Every operation reports through a Result callback instead of a return
 * value. The reply callback classes in this package turn such a Result into a one-element list on
 * success or into ChatErrors' three-item list on failure. setUp creates fourteen channels on the
 * given BinaryMessenger, all sharing the lazily built codec. On each channel it either installs a
 * handler built from the ChatHandler or clears the handler when that argument is null.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface ChatApi {
    /**
     * The IMKitConfig argument is rebuilt by ChatMessageCodec from a six-item list, with its
     * fourth and sixth fields widened to Long whether they arrive as Int or Long.
     */
    fun initIMKit(config: IMKitConfig, callback: (Result<Boolean>) -> Unit)
    /**
     * The result list holds IMMessage objects, each carried over the channel under the codec's
     * IMMessage tag together with its toList() fields.
     */
    fun getMessageDetail(chatId: Long, callback: (Result<List<IMMessage>>) -> Unit)
    fun subscribeChatList(callback: (Result<Unit>) -> Unit)
    /**
     * The IMMessage in the result is nullable, so a successful send can deliver no message; the
     * reply callbacks then send a one-element list holding null.
     */
    fun sendMessage(
        chatId: Long, content: String, clientMessageId: Long,
        type: ChatSessionType, callback: (Result<IMMessage?>) -> Unit
    )

    /**
     * Unlike sendMessage, this takes the whole IMMessage, decoded by the codec, rather than a
     * chatId, content and ids.
     */
    fun reSendMessage(message: IMMessage, callback: (Result<IMMessage?>) -> Unit)
    fun openChat(chatId: Long, callback: (Result<ChatSession?>) -> Unit)
    fun createChat(uids: List<Long>, type: ChatType, callback: (Result<ChatSession?>) -> Unit)
    /**
     * No value is produced on success; MessageReadReplyCallback answers such a Result with a list
     * holding only null.
     */
    fun messageRead(message: IMMessage, callback: (Result<Unit>) -> Unit)
    fun delChat(chatId: Long, callback: (Result<Boolean>) -> Unit)
    fun disposeChat(chatId: Long, callback: (Result<Boolean>) -> Unit)
    /**
     * Takes the same arguments as sendMessage plus sending, which stores the message as sending.
     */
    fun obtainMessage(
        chatId: Long, content: String, clientMessageId: Long,
        type: ChatSessionType, sending: Boolean, callback: (Result<IMMessage>) -> Unit
    )

    /**
     * As with messageRead, success carries no value, and ChangeMessageStateReplyCallback replies
     * with a list holding only null.
     */
    fun changeMessageState(chatId: Long, message: IMMessage, callback: (Result<Unit>) -> Unit)
    /**
     * The message is identified by chatId together with clientMessageId, the same kind of id the
     * caller passes to sendMessage and obtainMessage.
     */
    fun deleteMessage(chatId: Long, clientMessageId: Long, callback: (Result<Boolean>) -> Unit)
    fun logout(callback: (Result<Boolean>) -> Unit)

    companion object {
        // Every channel in setUp shares this single codec, so ChatSession, IMKitConfig and
        // IMMessage values are tagged the same way in both directions; the cast to
        // MessageCodec<Any> is unchecked, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        val codec: MessageCodec<Any> by lazy {
            ChatMessageCodec as MessageCodec<Any>
        }

        /** Registers the `ChatApi` channel handlers on the `binaryMessenger`, or clears them when `api` is null. */
        fun setUp(binaryMessenger: BinaryMessenger, api: ChatHandler?) {
            // With an empty suffix, each channel name ends at the method name, e.g.
            // "dev.flutter.pigeon.solrania.ChatApi.initIMKit".
            val messageChannelSuffix = ""
            // A nonempty suffix such as "x" would be appended as ".x" after the method name.
            val separatedMessageChannelSuffix =
                if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            // Each run block keeps its own channel value in a separate scope, so every operation
            // can reuse the name channel.
            run {
                // A BasicMessageChannel only receives messages sent under exactly this name, so it
                // must match the name used by the Dart caller character for character.
                val channel =
                    BasicMessageChannel<Any>(
                        binaryMessenger,
                        "dev.flutter.pigeon.solrania.ChatApi.initIMKit$separatedMessageChannelSuffix",
                        codec
                    )
                if (api != null) {
                    // The handler decodes the argument list, and the answer goes back only through
                    // the reply wrapper.
                    channel.setMessageHandler(InitAndQueryHandler(api, 0))
                } else {
                    // Passing null detaches any handler previously registered under this name on
                    // the messenger.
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
                // Replies with a one-element list holding the IMMessage list, or with the
                // three-item error list.
                if (api != null) {
                    // InitAndQueryHandler is built with 1 here, 0 for initIMKit and 2 for
                    // createChat; the integer is the only thing that differs between those three
                    // registrations.
                    channel.setMessageHandler(InitAndQueryHandler(api, 1))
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
                // Replies with a one-element list holding null.
                if (api != null) {
                    // MessageHandler is shared with messageRead, which passes 2, and
                    // obtainMessage, which passes 0; this channel passes 1.
                    channel.setMessageHandler(MessageHandler(api, 1))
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
                // Replies through the IMMessage wrapper, giving a one-element list on success.
                if (api != null) {
                    // MessageSendHandler also serves disposeChat with 2 and changeMessageState
                    // with 0, so editing that class touches all three channels.
                    channel.setMessageHandler(MessageSendHandler(api, 1))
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
                    // DeleteAndResendHandler is constructed with 1 here, 2 for delChat and 0 for
                    // deleteMessage.
                    channel.setMessageHandler(DeleteAndResendHandler(api, 1))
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
                // openChat and createChat share the same reply shape: one ChatSession or an error
                // list.
                if (api != null) {
                    // LogoutAndOpenChatHandler gets 1 here and 0 for logout.
                    channel.setMessageHandler(LogoutAndOpenChatHandler(api, 1))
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
                    // createChat is registered with InitAndQueryHandler and index 2, a different
                    // class from the one openChat uses.
                    channel.setMessageHandler(InitAndQueryHandler(api, 2))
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
                // Replies with a one-element list holding null.
                if (api != null) {
                    channel.setMessageHandler(MessageHandler(api, 2))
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
                if (api != null) {
                    channel.setMessageHandler(DeleteAndResendHandler(api, 2))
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
                // disposeChat replies with one Boolean, obtainMessage with one IMMessage and
                // changeMessageState with null.
                if (api != null) {
                    channel.setMessageHandler(MessageSendHandler(api, 2))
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
                    channel.setMessageHandler(MessageHandler(api, 0))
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
                    channel.setMessageHandler(MessageSendHandler(api, 0))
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
                    channel.setMessageHandler(DeleteAndResendHandler(api, 0))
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
                // Logout replies [true] on success.
                if (api != null) {
                    channel.setMessageHandler(LogoutAndOpenChatHandler(api, 0))
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
