/*
 * Serializes a load Result into the list shape sent back over the channel: [data] on success,
 * [code, message, details] on failure.
 */
package ad.mediation

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel

/** Sends the outcome of a load request back over the channel. */
internal class ResultReplier(private val reply: BasicMessageChannel.Reply<Any?>) :
    (Result<AdLoadResult?>) -> Unit {
    override fun invoke(result: Result<AdLoadResult?>) {
        val throwable = result.exceptionOrNull()
        if (null != throwable) {
            // A ChannelException keeps its own code and details. Other throwables use their class
            // name and toString, plus the cause and stack trace.
            val wrapped: List<Any?> = if (throwable is ChannelException) {
                listOf(throwable.code, throwable.message, throwable.details)
            } else {
                listOf(
                    throwable.javaClass.simpleName,
                    throwable.toString(),
                    "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
                )
            }
            reply.reply(wrapped)
        } else {
            val data = result.getOrNull()
            // Null data still yields a one-element list.
            reply.reply(listOf(data))
        }
    }
}
