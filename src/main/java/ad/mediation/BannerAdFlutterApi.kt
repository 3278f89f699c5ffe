/*
 * Sends banner ad events from Android to the Dart side, with one Flutter message channel per
 * event. Each notify method builds a channel name from a fixed event prefix plus an optional
 * suffix. It then sends the widget id as a one-element list and turns the reply into a Result for
 * the caller's callback. No channel is cached, since a new one is created on every call, so the
 * methods can be called in any order.
 */
package ad.mediation

import ad.mediation.BridgeUtils.Companion.createConnectionError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * An empty messageChannelSuffix leaves channel names bare. A non-empty one lets several instances
 * on the same messenger use distinct channels.
 */
class BannerAdFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by BannerAdFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      StandardMessageCodec()
    }
  }
  /**
   * Sends a banner ad event for the widget [widgetIdArg] to Flutter.
   */
  fun notifyAdClicked(widgetIdArg: String, callback: (Result<Unit>) -> Unit) {
    // Example: suffix "ads" gives ".ads", so the channel name ends in "onAdClicked.ads"; an empty
    // suffix adds nothing.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.solrania.IFBannerAdApi.onAdClicked$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(widgetIdArg)) {
      // A list reply means the Dart side answered. A list of more than one element is read as
      // error code, message and details, and anything shorter counts as success.
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Any non-list reply, such as null, is reported as a connection error naming this channel.
        callback(Result.failure(createConnectionError(channelName)))
      } 
    }
  }
  /**
   * Same send-and-decode path as notifyAdClicked, but on the onAdImpression channel.
   */
  fun notifyAdImpression(widgetIdArg: String, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.solrania.IFBannerAdApi.onAdImpression$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(widgetIdArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(createConnectionError(channelName)))
      } 
    }
  }
  /**
   * Same path again for onAdOpened; only the channel name differs.
   */
  fun notifyAdOpened(widgetIdArg: String, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.solrania.IFBannerAdApi.onAdOpened$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(widgetIdArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(createConnectionError(channelName)))
      } 
    }
  }
}
