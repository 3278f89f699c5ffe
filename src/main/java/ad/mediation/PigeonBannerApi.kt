package ad.mediation

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

/** Handler of banner ad messages from Flutter. */
interface PigeonBannerApi {
    fun loadAd(widgetId: String, adUnitId: String, height: Long, callback: (Result<AdLoadResult?>) -> Unit)

    companion object {
        /** The codec used by PigeonBannerApi. */
        private val codec: AdLoadResultCodec by lazy {
            AdLoadResultCodec
        }

        /** Sets up an instance of `PigeonBannerApi` to handle messages through the `binaryMessenger`. */
        @JvmOverloads
        fun setUp(binaryMessenger: BinaryMessenger, api: PigeonBannerApi?, messageChannelSuffix: String = "") {
            // Suffix "x" makes the name end in "loadAd.x"; an empty suffix adds nothing.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            val channel = BasicMessageChannel<Any?>(
                binaryMessenger,
                "dev.flutter.pigeon.solrania.IBannerAdApi.loadAd$separatedMessageChannelSuffix",
                codec,
                null
            )
            // A null api passes null to the channel instead of a handler.
            if (api != null) {
                // Kind 0 routes each message to loadAd.
                channel.setMessageHandler(PigeonCallback(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }
}
