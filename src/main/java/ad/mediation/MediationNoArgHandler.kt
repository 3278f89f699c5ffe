package ad.mediation

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Handles getRemoteNotificationLink (type 0) and loadFullAd (any other type).
 */
class MediationNoArgHandler(private val api: MediationApi, private val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Type 0 ignores the message; any other type expects a list whose first element is the placement
    // id String.
    when (type) {
      0 -> {
        var wrapped: List<Any?>
        try {
          api.getRemoteNotificationLink()
          wrapped = listOf<Any?>(null)
        } catch (exception: Throwable) {
          wrapped = wrapError(exception)
        }
        reply.reply(wrapped)
      }
      else -> {
        // No reply is sent until `loadFullAd` invokes its callback.
        api.loadFullAd((message as List<Any?>)[0] as String) {
          val error = it.exceptionOrNull()
          if (error != null) {
            reply.reply(wrapError(error))
          } else {
            val data = it.getOrNull()
            reply.reply(listOf(data))
          }
        }
      }
    }
  }
}
