/*
 * Routes one channel message, by a fixed index, to building a message, subscribing to the chat
 * list, or marking a message read. Each call is passed a callback that wraps the reply.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Every index above 1 goes to marking a message read.
 */
internal class MessageHandler(service: ChatHandler, private val methodIndex:Int): BasicMessageChannel.MessageHandler<Any> {
    private val service: ChatApi = service

    override fun onMessage(msg: Any?, reply: BasicMessageChannel.Reply<Any>) {
        when (this.methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                // The arguments come in this order: chat id, content, client message id, session
                // type, sending flag. Ids sent as Int are widened to Long.
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_content: String = args[1] as String
                val arg_clientMessageId: Long = args[2].let { if (it is Int) it.toLong() else it as Long }
                // An int with no matching ChatSessionType throws here, before obtainMessage is called.
                val arg_type: ChatSessionType = ChatSessionType.Companion.fromInt(args[3] as Int)!!
                val arg_sending: Boolean = args[4] as Boolean
                service.obtainMessage(
                    arg_chatId,
                    arg_content,
                    arg_clientMessageId,
                    arg_type,
                    arg_sending,
                    ObtainMessageReplyCallback(reply)
                )
            }
            // The subscription takes no arguments, so msg is ignored.
            1 -> service.subscribeChatList(SubscribeChatListReplyCallback(reply))
            else -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_message: IMMessage = args[0] as IMMessage
                service.messageRead(arg_message, MessageReadReplyCallback(reply))
            }
        }
    }

}
