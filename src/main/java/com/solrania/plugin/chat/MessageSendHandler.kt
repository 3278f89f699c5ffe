/*
 * Routes one channel message, by a fixed index, to changing a message's state, sending text to a
 * chat, or disposing a chat. Each call gets a callback that wraps the reply.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

internal class MessageSendHandler(service: ChatHandler, private val methodIndex:Int): BasicMessageChannel.MessageHandler<Any> {
    /**
     * The ChatHandler is held only through the ChatApi type, which it must implement for this
     * assignment to compile.
     */
    private val service: ChatApi = service

    override fun onMessage(msg: Any?, reply: BasicMessageChannel.Reply<Any>) {
        // Index 0 expects chat id and message, index 1 four values, and any other index a chat id.
        when (methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                // Ids that arrive as Int are widened to Long, and a null or any other type throws.
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_message: IMMessage = args[1] as IMMessage
                service.changeMessageState(
                    arg_chatId,
                    arg_message,
                    ChangeMessageStateReplyCallback(reply)
                )
            }
            1 -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_content: String = args[1] as String
                val arg_clientMessageId: Long = args[2].let { if (it is Int) it.toLong() else it as Long }
                // An unmatched session type makes the !! throw, so sendMessage is never reached.
                val arg_type: ChatSessionType =
                    ChatSessionType.Companion.fromInt(args[3] as Int)!!
                service.sendMessage(
                    arg_chatId,
                    arg_content,
                    arg_clientMessageId,
                    arg_type,
                    SendMessageReplyCallback(reply)
                )
            }
            else -> {
                // Disposal needs only the chat id.
                val args: List<Any?> = msg as List<Any?>
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                service.disposeChat(arg_chatId, DisposeChatReplyCallback(reply))
            }
        }
    }

}
