/*
 * Answers a Flutter message by calling one of three BridgeApi methods, chosen by kind. It replies
 * with a one-element list holding the result, or with wrapError's list when the call throws.
 */
package app.flutter.bridge

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

/**
 * kind 0 is resetIosDid, 1 is logDir, anything else is getSystemProxy; none reads the message.
 */
class ResultHandlerAdapter(val api: BridgeApi, val kind: Int) : MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: Reply<Any?>) = when (kind) {
        0 -> {
            // resetIosDid gives back nothing to send, so a success replies with a list holding a
            // single null.
            val wrapped = runCatching { api.resetIosDid() }
                .fold(onSuccess = { listOf(null) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        1 -> {
            val wrapped = runCatching { api.logDir() }
                .fold(onSuccess = { listOf(it) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
        else -> {
            val wrapped = runCatching { api.getSystemProxy() }
                .fold(onSuccess = { listOf(it) }, onFailure = { wrapError(it) })
            reply.reply(wrapped)
        }
    }

}
