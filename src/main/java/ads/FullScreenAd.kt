/*
 * Turns the SDK's full-screen callbacks into the matching BaseAdObject notify calls and presents
 * the ad. present installs the callback on the wrapped AdInstance, then shows the ad on the
 * Activity held by the task context.
 */
package ads

import ad.AdTaskBase
import ad.model.BaseAdObject
import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Shared callback translation for the interstitial/app-open/rewarded formats —
 * they all fire the same four callbacks (clicked/dismissed/failed-to-show/impression).
 */
internal class FullScreenAd(private val ad: AdInstance) : BaseAdObject(
    format = ad.format,
    obj = ad,
    adUnit = ad.adUnit,
    extra = ad.sourceName
) {
    private val callback = object : FullScreenContentCallback() {
        override fun onAdClicked() = notifyClicked()

        override fun onAdDismissedFullScreenContent() {
            // Each dismissal launches on a new MainScope, so notifyDismissed is scheduled on the
            // main dispatcher instead of running inside the SDK callback.
            MainScope().launch { notifyDismissed() }
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            // A show failure is reported first and then handled as a dismissal, so dismissal
            // listeners are still notified.
            notifyFailedToShow()
            onAdDismissedFullScreenContent()
        }

        override fun onAdImpression() = notifyImpression()
    }

    override fun present(context: AdTaskBase) {
        // The callback is set before show so that events from this showing reach it. context.value
        // must be an Activity, or the cast throws.
        ad.setCallback(callback)
        val activity = context.value as Activity
        // notifyRewarded fires only if the wrapped instance calls onRewarded, and the interstitial
        // and app-open instances never do.
        ad.show(activity) { notifyRewarded() }
    }
}
