/*
 * Answers the channel with a Boolean Result: an exception is wrapped into ChatErrors' three-item
 * list, otherwise a one-element list carries the flag, null included.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

internal class DisposeChatReplyCallback(private val callback: BasicMessageChannel.Reply<Any>) :
    (Result<Boolean?>) -> Unit {
    override fun invoke(result: Result<Boolean?>) {
        val exception = result.exceptionOrNull()
        if (exception != null) {
            callback.reply(ChatErrors.wrapError(exception))
        } else {
            val data = result.getOrNull()
            callback.reply(listOf(data))
        }
    }
}
