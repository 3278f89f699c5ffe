/*
 * Turns a reply from Flutter into a Result for callback, choosing the error type by kind. With
 * kind 0, errors become ChannelException and success is reported as Unit, discarding any value.
 * With any other kind, errors become ChatError and the first list slot must hold a non-null map.
 */
package ad.mediation

import com.solrania.plugin.chat.ChatError
import com.solrania.plugin.chat.ChatErrors

/** Handles a reply from Flutter and passes its outcome to [callback]. */
class ChatResultCallback(
    @JvmField val callback: (Result<Any?>) -> Unit,
    @JvmField val channelName: String,
    @JvmField val kind: Int
) :
    io.flutter.plugin.common.BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        when (kind) {
            0 -> {
                // A null reply or one that is not a list skips the let block and ends up as the
                // connection error below.
                val message = reply as? List<Any?>
                message?.let {
                    // A list with more than one element is an error triple of code, message and
                    // details. Otherwise it is a success wrapper.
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
                val message = reply as? List<Any?>
                message?.let {
                    if (it.size > 1) {
                        callback(Result.failure(ChatError(it[0] as String, it[1] as String, it[2] as String?)))
                    } else if (it[0] == null) {
                        callback(
                            Result.failure(
                                ChatError(
                                    "null-error",
                                    "Flutter api returned null value for non-null return value.",
                                    ""
                                )
                            )
                        )
                    } else {
                        // The map is passed on as it stands, without checking its key and value
                        // types.
                        callback(Result.success(it[0] as Map<Long, String>))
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
