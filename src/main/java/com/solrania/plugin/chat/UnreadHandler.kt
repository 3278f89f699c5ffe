package com.solrania.plugin.chat

import channel.MessageChannel

internal class UnreadHandler(service: ChatHandler, private val methodIndex:Int):MessageChannel.Handler {
    private val service: ChatApi = service

    override fun handleCall(msg: Any?, reply: MessageChannel.Reply) {
        when (this.methodIndex) {
            // Takes no arguments, so msg is ignored for index 0.
            0 -> service.isLoggedIn(BooleanReplyCallbackFour(reply))
            else -> {
                val args: List<Any?> = msg as List<Any?>
                // Int values are widened, so small and large ids both work.
                val arg_messageId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                service.getMessageDetail(arg_messageId, ChatInfoReplyCallbackOne(reply))
            }
        }
    }
}
