/*
 * Declares the sign-in and sign-out calls that Flutter can make, and wires them to Flutter message
 * channels. setUp creates two BasicMessageChannels, for loginGameCenter and gotoGameCenter, which
 * share one codec. When an api is given, both channels get handlers built from it; when it is
 * null, both handlers are removed. handleSignIn links a channel reply to signIn through
 * SignInReplyCallback.
 */
package app.gamecenter

import ad.mediation.PigeonCallback
import ads.TaggedCallback
import strings.StringFormat
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** Handler of GameCenter messages sent from Flutter. */
interface GameCenterApi {
  fun signIn(callback: (Result<String?>) -> Unit)

  fun signOut()

  companion object {
    /** The codec used by GameCenterApi. */
    val codec: MessageCodec<Any?> by lazy {
      // Built on first use, then the same instance serves both channels.
      StandardMessageCodec()
    }

    /** Runs [GameCenterApi.signIn] and answers [reply] with its result. */
    fun handleSignIn(api: GameCenterApi, reply: BasicMessageChannel.Reply<Any?>) {
      // The reply goes out whenever signIn invokes the callback, which can happen after this call
      // has returned.
      api.signIn(SignInReplyCallback(reply))
    }

    /** Sets up [api] to handle messages from the Dart side. */
    fun setUp(binaryMessenger: BinaryMessenger, api: GameCenterApiImpl?) {
      val messageChannelSuffix = ""
      // The suffix is empty here, so this gives ""; a suffix of "x" would give ".x".
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "${StringFormat.format("dev.flutter.pigeon.solrania.GameCenterApi.loginGameCenter", separatedMessageChannelSuffix)}", codec)
        if (api != null) {
          channel.setMessageHandler(PigeonCallback(api, 1))
        } else {
          // Passing a null api to setUp removes the handlers that were registered before.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "${StringFormat.format("dev.flutter.pigeon.solrania.GameCenterApi.gotoGameCenter", separatedMessageChannelSuffix)}", codec)
        if (api != null) {
          channel.setMessageHandler(TaggedCallback(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
