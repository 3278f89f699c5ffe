/*
 * Sends one incoming channel message to a chat-service call chosen by the index fixed at
 * construction: delete a message, resend a message, or delete a chat. Each call gets a callback
 * that wraps the channel reply.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

/**
 * One instance serves one method, and any index other than 0 or 1 falls through to chat deletion.
 */
internal class DeleteAndResendHandler(service:ChatHandler, private val methodIndex:Int): BasicMessageChannel.MessageHandler<Any> {

    private val service: ChatApi = service
    override fun onMessage(msg: Any?, reply: BasicMessageChannel.Reply<Any>) {
        when (methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                // Small ids may arrive as Int and are widened to Long; any other type makes the
                // cast throw.
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_clientMessageId: Long = args[1].let { if (it is Int) it.toLong() else it as Long }
                service.deleteMessage(
                    arg_chatId,
                    arg_clientMessageId,
                    DeleteMessageReplyCallback(reply)
                )
            }
            1 -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_message: IMMessage = args[0] as IMMessage
                service.reSendMessage(arg_message, ReSendMessageReplyCallback(reply))
            }
            else -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                service.delChat(arg_chatId, DelChatReplyCallback(reply))
            }
        }
    }
}
