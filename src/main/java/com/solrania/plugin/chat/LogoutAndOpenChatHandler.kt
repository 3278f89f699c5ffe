/*
 * Routes a channel message, by a fixed index, either to logout or to opening a chat by id.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

internal class LogoutAndOpenChatHandler(service: ChatHandler, private val methodIndex:Int): BasicMessageChannel.MessageHandler<Any> {
    private val service: ChatApi = service

    override fun onMessage(msg: Any?, reply: BasicMessageChannel.Reply<Any>) {
        when (this.methodIndex) {
            // Logout takes no arguments, so msg is not read.
            0 -> service.logout(LogoutReplyCallback(reply))
            else -> {
                val args: List<Any?> = msg as List<Any?>
                // Int ids are widened, and other types make the cast throw.
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                service.openChat(arg_chatId, OpenChatReplyCallback(reply))
            }
        }
    }
}
