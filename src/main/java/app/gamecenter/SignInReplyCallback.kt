/*
 * Sends a sign-in Result back to Flutter. A failure goes out as toDetailList's three-item list,
 * and a success as a one-item list holding a value that may be null.
 */
package app.gamecenter

import io.flutter.plugin.common.BasicMessageChannel

internal class SignInReplyCallback(private val reply: BasicMessageChannel.Reply<Any?>) : (Result<String?>) -> Unit {
    override fun invoke(result: Result<String?>) {
        val value = result.getOrNull()
        val error = result.exceptionOrNull()
        if(error != null) {
            reply.reply(error.toDetailList())
        }  else {
            reply.reply(listOf(value))
        }
    }
}
