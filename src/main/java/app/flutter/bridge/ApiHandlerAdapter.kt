/*
 * Serves three bridge calls picked by kind. Kind 0 passes a map to encode, kind 1 turns an integer
 * code into a BridgeLogLevel and calls log, and any other kind calls changeLanguage. Each reply is
 * a one-element list on success, or wrapError's list on failure.
 */
package app.flutter.bridge

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

class ApiHandlerAdapter(val api: BridgeApi, val kind: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) = when (kind) {
        0 -> {
            val m = message as List<*>
            val mapArg = m[0] as Map<String, String>
            val wrapped = runCatching { api.encode(mapArg) }
                .fold(onSuccess = { listOf(it) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        1 -> {
            val m = message as List<*>
            val levelCode = m[0] as Int
            // The first element carries the level as an integer code, which is matched against the
            // code of each BridgeLogLevel.
            val level = BridgeLogLevel.values().firstOrNull { it.code == levelCode }!!
            val logMessage = m[1] as String
            val wrapped = runCatching { api.log(level, logMessage) }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        else -> {
            val language = (message as List<*>)[0] as String
            val wrapped = runCatching { api.changeLanguage(language) }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
    }

}
