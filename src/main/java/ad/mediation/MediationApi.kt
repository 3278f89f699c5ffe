/*
 * Declares the host-side ad mediation and consent operations that Dart can call, and binds each
 * one to its own Flutter message channel. setUp creates one channel per operation and attaches a
 * handler class together with an integer type that selects which api method that handler calls.
 * Handlers decode the incoming argument list, call the api, and reply with a list. setUp has to
 * run before Dart sends on these channels, and calling it again replaces the earlier handlers.
 */
package ad.mediation

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Generated interface from Pigeon that represents a handler of messages from Flutter.
 */
interface MediationApi {
  /**
   * preloadReward, canShowOpenAd, isEuropeUser and getRemoteNotificationLink return directly, so
   * their handlers reply right after the call. The other methods reply only when their callback
   * runs.
   */
  fun preloadReward(placementId: String)
  fun showOpenAd(placementId: String, callback: (Result<Boolean>) -> Unit)
  fun showFullAd(placementId: String, callback: (Result<RewardStatus>) -> Unit)
  fun resetAndShowUmpRequest(callback: (Result<Unit>) -> Unit)
  fun loadFullAd(placementId: String, callback: (Result<Boolean>) -> Unit)
  fun showReward(placementId: String, callback: (Result<RewardStatus>) -> Unit)
  /**
   * Receives placement id, show-from string and hot flag, decoded from the message list in that
   * order.
   */
  fun canShowOpenAd(placementId: String, showFrom: String, isHot: Boolean): Boolean
  fun loadOpenAd(placementId: String, callback: (Result<Boolean>) -> Unit)
  fun isEuropeUser(): Boolean
  fun showUmpRequestIfNeed(callback: (Result<Unit>) -> Unit)
  /**
   * Returns nothing, so its channel replies with a list holding only null on success.
   */
  fun getRemoteNotificationLink()

  companion object {
    /** The codec used by MediationApi. */
    val codec: MessageCodec<Any?> by lazy {
      StandardMessageCodec()
    }
    /** Sets up an instance of `MediationApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: MediationApi?) {
      // The suffix is fixed empty here, so the separated suffix is empty too and every channel
      // name ends with the bare method name.
      val messageChannelSuffix = ""
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each block pairs a channel with a handler whose type number picks the api method. The
      // channel name and the type must match, or messages reach the wrong call.
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.preloadReward$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 0 of MediationStringHandler calls preloadReward.
          channel.setMessageHandler(MediationStringHandler(api, 0))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.showReward$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 0 calls showReward and replies with the reward status code.
          channel.setMessageHandler(MediationCallbackHandler(api, 0))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.canShowOpenAd$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 0 decodes three arguments for canShowOpenAd.
          channel.setMessageHandler(MediationMultiArgHandler(api, 0))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.loadOpenAd$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 0 of MediationVoidHandler calls loadOpenAd.
          channel.setMessageHandler(MediationVoidHandler(api, 0))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.showOpenAd$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 1 calls showOpenAd and replies with its Boolean once the callback runs.
          channel.setMessageHandler(MediationStringHandler(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.loadFullAd$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Any non-zero type makes MediationNoArgHandler call loadFullAd with the placement id.
          channel.setMessageHandler(MediationNoArgHandler(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.showFullAd$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // A non-zero type calls showFullAd.
          channel.setMessageHandler(MediationCallbackHandler(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.isEuropeUser$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // A non-zero type calls isEuropeUser and ignores the message content.
          channel.setMessageHandler(MediationMultiArgHandler(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.showUmpRequestIfNeed$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // A non-zero type calls showUmpRequestIfNeed.
          channel.setMessageHandler(MediationVoidHandler(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.resetAndShowUmpRequest$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 2 falls to the else branch, which calls resetAndShowUmpRequest.
          channel.setMessageHandler(MediationStringHandler(api, 2))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.solrania.MediationApi.getRemoteNotificationLink$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // Type 0 calls getRemoteNotificationLink and replies with a null-only list.
          channel.setMessageHandler(MediationNoArgHandler(api, 0))
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
