/*
 * Forwards a list Result to the channel reply: a failure becomes ChatErrors' three-item error
 * list, and success a one-element list whose single item is the whole list.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

internal class ListReplyCallback(private val callback: BasicMessageChannel.Reply<Any>) :
    (Result<List<Any?>?>) -> Unit {
    override fun invoke(result: Result<List<Any?>?>) {
        val exception = result.exceptionOrNull()
        if (exception != null) {
            callback.reply(ChatErrors.wrapError(exception))
        } else {
            val data = result.getOrNull()
            callback.reply(listOf(data))
        }
    }
}
