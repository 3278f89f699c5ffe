/*
 * Reports one banner's events. A load result goes back through the loadAd callback as code 0 or
 * -1, and clicks, impressions and opens go to Flutter over AdManager.channel with the widget id.
 * They are skipped while the channel is null.
 */
package ads.banner

import android.util.Log
import ad.mediation.AdLoadResult
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener internal constructor(
    private val callback: (Result<AdLoadResult?>) -> Unit,
    private val widgetId: String,
    private val adView: AdView,
) : AdListener() {
    override fun onAdClicked() {
        AdManager.channel?.notifyAdClicked(widgetId) {}
    }

    override fun onAdFailedToLoad(p0: LoadAdError) {
        Log.e("banner_ad", "onAdFailedToLoad: $p0")
        // The error text becomes the message. Nothing is stored in adViews, so a later loadAd for
        // this id tries again.
        callback.invoke(Result.success(AdLoadResult(-1, p0.toString())))
    }

    override fun onAdImpression() {
        AdManager.channel?.notifyAdImpression(widgetId) {}
    }

    override fun onAdLoaded() {
        Log.e("banner_ad", "onAdLoaded")
        callback.invoke(Result.success(AdLoadResult(0, "Loaded")))
        // AdManager passes the widget id, and that is the key AdPlatformView reads.
        AdManager.adViews[widgetId] = adView
    }

    override fun onAdOpened() {
        AdManager.channel?.notifyAdOpened(widgetId) {}
    }
}
