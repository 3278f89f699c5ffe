/*
 * Forwards loadOpenAd or showUmpRequestIfNeed calls from Flutter to MediationApi, chosen by type.
 * It replies from the callback with the result or the output of wrapError.
 */
package ad.mediation

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Handles loadOpenAd (type 0) and showUmpRequestIfNeed (any other type).
 */
class MediationVoidHandler(private val api: MediationApi, private val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
      0 -> {
        // Reads the placement id as the first list element; a bad cast throws before the api is
        // called.
        api.loadOpenAd((message as List<Any?>)[0] as String) {
          val error = it.exceptionOrNull()
          if (error != null) {
            reply.reply(wrapError(error))
          } else {
            val data = it.getOrNull()
            reply.reply(listOf(data))
          }
        }
      }
      else -> {
        // Any other type ignores the message content.
        api.showUmpRequestIfNeed() {
          val error = it.exceptionOrNull()
          if (error != null) {
            reply.reply(wrapError(error))
          } else {
            reply.reply(listOf<Any?>(null))
          }
        }
      }
    }
  }
}
