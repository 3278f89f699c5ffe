/*
 * Loads banner ads for Flutter and keeps each loaded AdView in adViews under its widget id, so
 * AdPlatformView can show it. loadAd sizes the view and passes the caller's callback to a
 * BannerAdListener, which answers the callback and stores the view once it loads. initChannel must
 * run first, or the listener's click, impression and open notices are dropped.
 */
package ads.banner

import android.os.Build
import ad.mediation.AdLoadResult
import ad.mediation.BannerAdFlutterApi
import ad.mediation.PigeonBannerApi
import com.solrania.MainApplication
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import io.flutter.plugin.common.BinaryMessenger
import java.util.HashMap

/**
 * adViews maps widget id to a loaded view. Entries are added on onAdLoaded and removed when the
 * platform view runs dispose().
 */
object AdManager : PigeonBannerApi {
    var channel: BannerAdFlutterApi? = null
        private set
    val adViews = HashMap<String, AdView>()

    fun initChannel(binaryMessenger: BinaryMessenger) {
        channel = BannerAdFlutterApi(binaryMessenger, "")
    }

    override fun loadAd(
        widgetId: String,
        adUnitId: String,
        height: Long,
        callback: (Result<AdLoadResult?>) -> Unit
    ) {
        // Only ids whose ad has finished loading are in the map, so a repeat request after that
        // returns -1 with "hasLoaded". A request whose load is still pending starts a second load.
        if (adViews.containsKey(widgetId)) {
            callback.invoke(Result.success(AdLoadResult(-1, "hasLoaded")))
            return
        }
        val activity = MainApplication.getCurrentActivity()
        if (activity != null) {
            val adView = AdView(activity)
            adView.adUnitId = adUnitId
            val displayMetrics = MainApplication.getCurrentActivity()!!.resources.displayMetrics
            // From Android R on, the width comes from the window bounds; older versions use the
            // display metrics width.
            val widthPixels =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics =
                        MainApplication.getCurrentActivity()!!.windowManager.currentWindowMetrics
                    windowMetrics.bounds.width()
                } else {
                    displayMetrics.widthPixels
                }
            val density = displayMetrics.density
            // Pixels are converted to density-independent units for the adaptive size, e.g. 1080
            // px at density 2.75 gives 392.
            val adWidth = (widthPixels / density).toInt()
            val adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                MainApplication.getCurrentActivity()!!,
                adWidth
            )
            val widthFinal = adaptiveAdSize.width
            // Only the adaptive width is kept; the height is the caller's value truncated to Int.
            adView.adSize = AdSize(widthFinal, height.toInt())
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = BannerAdListener(callback, widgetId, adView)
        } else {
            callback.invoke(Result.success(AdLoadResult(-1, "no context")))
        }

    }
}
