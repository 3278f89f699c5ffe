package ad.mediation

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Handles canShowOpenAd (type 0) and isEuropeUser (any other type).
 */
class MediationMultiArgHandler(private val api: MediationApi, private val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
      0 -> {
        // The message must list placement id, show-from String and hot-start Boolean in that order. A
        // bad cast here throws before the try, so no error reply is sent.
        val args = message as List<Any?>
        val placementIdArg = args[0] as String
        val showFromArg = args[1] as String
        val isHotArg = args[2] as Boolean
        var wrapped: List<Any?>
        try {
          wrapped = listOf<Any?>(api.canShowOpenAd(placementIdArg, showFromArg, isHotArg))
        } catch (exception: Throwable) {
          wrapped = wrapError(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        var wrapped: List<Any?>
        try {
          // `isEuropeUser` ignores the message; its Boolean goes back as a one-element list.
          wrapped = listOf<Any?>(api.isEuropeUser())
        } catch (exception: Throwable) {
          wrapped = wrapError(exception)
        }
        reply.reply(wrapped)
      }
    }
  }
}
