/*
 * Answers the channel with a Unit Result: an exception is wrapped into ChatErrors' three-item
 * list, and success replies with a one-element list containing null.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

internal class SubscribeChatListReplyCallback(private val callback: BasicMessageChannel.Reply<Any>) :
    (Result<Unit?>) -> Unit {
    override fun invoke(result: Result<Unit?>) {
        val exception = result.exceptionOrNull()
        if (exception != null) {
            callback.reply(ChatErrors.wrapError(exception))
        } else {
            callback.reply(listOf(null))
        }
    }
}
