package ad.mediation

import app.flutter.bridge.BridgeUtils.wrapError
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Handles showReward (type 0) and showFullAd (any other type); both reply with the raw reward status.
 */
class MediationCallbackHandler(private val api: MediationApi, private val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
      0 -> {
        // The first message element must be the placement id String; the reply waits for the
        // callback.
        api.showReward((message as List<Any?>)[0] as String) {
          val error = it.exceptionOrNull()
          // A success result must carry a `RewardStatus`, since `!!` throws on null. Flutter
          // receives only its raw value.
          when {
            error != null -> reply.reply(wrapError(error))
            else -> reply.reply(listOf(it.getOrNull()!!.code))
          }
        }
      }
      else -> {
        api.showFullAd((message as List<Any?>)[0] as String) {
          val error = it.exceptionOrNull()
          when {
            error != null -> reply.reply(wrapError(error))
            else -> reply.reply(listOf(it.getOrNull()!!.code))
          }
        }
      }
    }
  }
}
