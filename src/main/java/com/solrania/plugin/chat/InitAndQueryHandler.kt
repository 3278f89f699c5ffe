/*
 * Routes one channel message, by a fixed index, to initialising the kit, fetching a chat's message
 * detail, or creating a chat from uids and a type. Each call receives a callback that wraps the
 * reply.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Any index other than 0 or 1 is handled as chat creation.
 */
internal class InitAndQueryHandler(service: ChatHandler, private val methodIndex:Int): BasicMessageChannel.MessageHandler<Any> {
    private val service: ChatApi = service
    override fun onMessage(msg: Any?, reply: BasicMessageChannel.Reply<Any>) {
        when (this.methodIndex) {
            0 -> {
                val args: List<Any?> = msg as List<Any?>
                val arg_config: IMKitConfig = args[0] as IMKitConfig
                service.initIMKit(arg_config, InitIMKitReplyCallback(reply))
            }
            1 -> {
                val args: List<Any?> = msg as List<Any?>
                // A small id may arrive as Int, so it is widened to Long.
                val arg_chatId: Long = args[0].let { if (it is Int) it.toLong() else it as Long }
                service.getMessageDetail(arg_chatId, ListReplyCallback(reply))
            }
            else -> {
                val args: List<Any?> = msg as List<Any?>
                // Small uids arrive as Int, so each one is widened to Long.
                val arg_uids: List<Long> = (args[0] as List<*>).map { (it as Number).toLong() }
                // An int with no matching type makes the !! throw.
                val arg_type: ChatType = ChatType.Companion.fromInt(args[1] as Int)!!
                service.createChat(arg_uids, arg_type, CreateChatReplyCallback(reply))
            }
        }
    }

}
