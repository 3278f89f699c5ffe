/*
 * Routes three kinds of Flutter message to MediationApi, chosen by the type given at construction,
 * and replies with a list. The list holds the value (or null) on success, or the output of
 * wrapError on failure.
 */
package ad.mediation

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Handles preloadReward (type 0), showOpenAd (type 1) and resetAndShowUmpRequest (any other type).
 */
class MediationStringHandler(private val api: MediationApi, private val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
      0 -> {
        // A message that is not a list with a String first throws here, outside the try, so
        // wrapError never sees it.
        val placementIdArg = (message as List<Any?>)[0] as String
        var wrapped: List<Any?>
        try {
          api.preloadReward(placementIdArg)
          wrapped = listOf<Any?>(null)
        } catch (exception: Throwable) {
          wrapped = wrapError(exception)
        }
        reply.reply(wrapped)
      }
      1 -> {
        // The reply waits for the callback, which may run after onMessage has returned.
        api.showOpenAd((message as List<Any?>)[0] as String) {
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
        // Ignores the message; on success it replies with a null-only list.
        api.resetAndShowUmpRequest() {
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
