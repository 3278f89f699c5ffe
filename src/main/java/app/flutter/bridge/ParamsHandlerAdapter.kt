/*
 * Serves three bridge calls picked by kind. Kind 0 ignores the message and returns
 * getFirstInstallMills. Kind 1 passes the first element to setParams as a string map. Any other
 * kind passes the first element to setSystemProxy as a "host:port" string.
 */
package app.flutter.bridge

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

class ParamsHandlerAdapter(val api: BridgeApi, val kind: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) = when (kind) {
        0 -> {
            // The Long from getFirstInstallMills is sent as the reply's single element.
            val wrapped = runCatching { api.getFirstInstallMills() }
                .fold(onSuccess = { listOf(it) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        1 -> {
            val mapArg = (message as List<*>)[0] as Map<String, String>
            val wrapped = runCatching { api.setParams(mapArg) }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        else -> {
            val proxy = (message as List<*>)[0] as String
            val wrapped = runCatching { api.setSystemProxy(proxy) }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
    }

}
