/*
 * Answers two bridge calls picked by kind. Kind 0 unpacks a four-element list [event, params,
 * value, immediate] and calls report. Any other kind ignores the message and calls getAllParams.
 * Either way the result or the failure goes back through reply.
 */
package app.flutter.bridge

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

class AllParamsHandlerAdapter(val api: BridgeApi, val kind: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) = when (kind) {
        0 -> {
            val m = message as List<*>
            val event = m[0] as String
            val params = m[1] as Map<String, String>?
            val value = m[2] as Double
            val immediate = m[3] as Boolean
            // report returns Unit, so success is sent as the one-element list [null].
            val wrapped = runCatching { api.report(event, params, value, immediate) }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        else -> {
            val wrapped = runCatching { api.getAllParams() }
                .fold(onSuccess = { listOf(it) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
    }

}
