package com.solrania.plugin.chat

import channel.MessageChannel

internal class InitAndQueryHandler(service: ChatHandler, private val methodIndex:Int): MessageChannel.Handler {
    private val service: ChatApi = service
    override fun handleCall(msg: Any?, reply: MessageChannel.Reply) {
        // methodIndex is fixed per instance, so each handler serves one method; any index past 1
        // falls to the last branch.
        when (this.methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_config: IMKitConfig = args[0] as IMKitConfig
                service.markMessageRead(arg_config, BooleanReplyCallbackOne(reply))
            }
            1 -> {
                val args: List<Any?> = msg as List<Any?>
                // Whole numbers may arrive as Int when small, so both Int and Long are accepted.
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                service.getMessages(arg_chatId, ListReplyCallback(reply))
            }
            else -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_chatId: List<Long> = args[0] as List<Long>
                // An int with no matching kind makes the !! throw.
                val arg_type: ObtainKind = ObtainKind.Companion.fromInt(args[1] as Int)!!
                service.obtainMessages(arg_chatId, arg_type, ChatInfoReplyCallbackTwo(reply))
            }
        }
    }

}
