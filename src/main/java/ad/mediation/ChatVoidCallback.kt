/*
 * Converts a reply with no value into a Result<Unit>, using kind to pick ChannelException (0) or
 * ChatError (other) for failures.
 */
package ad.mediation

import com.solrania.plugin.chat.ChatError
import com.solrania.plugin.chat.ChatErrors

/** Handles a reply from Flutter that carries no value. */
class ChatVoidCallback(
    @JvmField val callback: (Result<Unit>) -> Unit,
    @JvmField val channelName: String,
    @JvmField val kind: Int
) :
    io.flutter.plugin.common.BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        when (kind) {
            0 -> {
                // If the reply is not a list, the elvis branch reports a connection error for
                // channelName.
                val message = reply as? List<Any?>
                message?.let {
                    // Two or more elements mean failure, read as code, message and nullable
                    // details.
                    if (it.size > 1) {
                        callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
                    } else {
                        callback(Result.success(Unit))
                    }
                } ?: callback(
                    Result.failure(
                        BridgeUtils.createConnectionError(channelName)
                    )
                )
            }
            else -> {
                // ChatErrors.channelError builds the failure when this reply is missing or is not
                // a list.
                val message = reply as? List<Any?>
                message?.let {
                    if (it.size > 1) {
                        callback(Result.failure(ChatError(it[0] as String, it[1] as String, it[2] as String?)))
                    } else {
                        // Empty and one-element lists both succeed, and the payload is dropped.
                        callback(Result.success(Unit))
                    }
                } ?: callback(
                    Result.failure(
                        ChatErrors.channelError(channelName)
                    )
                )
            }
        }
    }
}
