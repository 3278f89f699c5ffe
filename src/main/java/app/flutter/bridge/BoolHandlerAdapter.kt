/*
 * Serves two bridge calls picked by kind. Kind 0 decrypts the string in the message's first
 * element and replies with the plain text. Any other kind passes the first element as a Boolean to
 * useTestApi. Exceptions thrown by either call, including those decrypt declares, are caught and
 * sent back through wrapError.
 */
package app.flutter.bridge

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

class BoolHandlerAdapter(val api: BridgeApi, val kind: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) = when (kind) {
        0 -> {
            val encrypted = (message as List<*>)[0] as String
            val wrapped = runCatching { api.decrypt(encrypted) }
                .fold(onSuccess = { listOf(it) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        else -> {
            val enable = (message as List<*>)[0] as Boolean
            val wrapped = runCatching { api.useTestApi(enable) }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
    }

}
