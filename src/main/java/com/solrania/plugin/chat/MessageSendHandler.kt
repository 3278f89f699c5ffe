package com.solrania.plugin.chat

import channel.MessageChannel

internal class MessageSendHandler(service: ChatHandler, private val methodIndex:Int): MessageChannel.Handler {
    private val service: ChatApi = service

    override fun handleCall(msg: Any?, reply: MessageChannel.Reply) {
        // Index 0 expects uid and message, index 1 four values, and any other index a single uid.
        when (methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                // Either Int or Long is accepted and widened to Long.
                val arg_appUid: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_message: IMMessage = args[1] as IMMessage
                service.changeMessageState(
                    arg_appUid,
                    arg_message,
                    VoidReplyCallbackOne(reply)
                )
            }
            1 -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_appUid: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                val arg_appName: String = args[1] as String
                val arg_createdTime: Long = args[2].let { if (it is Int) it.toLong() else it as Long }
                val arg_type: ChatKind =
                    ChatKind.Companion.fromInt(args[3] as Int)!!
                service.createChat(
                    arg_appUid,
                    arg_appName,
                    arg_createdTime,
                    arg_type,
                    ChatReplyCallbackTwo(reply)
                )
            }
            else -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_appUid: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                // A uid here is passed on as the identifier to delete.
                service.deleteMessage(arg_appUid, BooleanReplyCallbackFive(reply))
            }
        }
    }

}
