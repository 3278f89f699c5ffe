package com.solrania.plugin.chat

import channel.MessageChannel

internal class MessageHandler(service: ChatHandler, private val methodIndex:Int): MessageChannel.Handler {
    private val service: ChatApi = service

    override fun handleCall(msg: Any?, reply: MessageChannel.Reply) {
        // Argument positions are fixed per index: index 0 reads five values in order, index 2 and
        // above read one message.
        when (this.methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                // Accepts Int as well as Long, since small values may arrive as Int.
                val arg_appUid: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_appName: String = args[1] as String
                val arg_createdTime: Long = args[2].let { if (it is Int) it.toLong() else it as Long }
                // An int with no matching ChatKind throws here, before openChat is called.
                val arg_type: ChatKind = ChatKind.Companion.fromInt(args[3] as Int)!!
                val arg_supportGhost: Boolean = args[4] as Boolean
                service.openChat(
                    arg_appUid,
                    arg_appName,
                    arg_createdTime,
                    arg_type,
                    arg_supportGhost,
                    ChatReplyCallbackOne(reply)
                )
            }
            // Takes no arguments, so msg is never read.
            1 -> service.initIMKit(VoidReplyCallbackTwo(reply))
            else -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_message: IMMessage = args[0] as IMMessage
                service.sendMessage(arg_message, VoidReplyCallbackThree(reply))
            }
        }
    }

}
