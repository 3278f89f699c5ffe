package ads

import android.app.Activity
import ad.model.AdUnitConfig
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Wraps a loaded AdMob full-screen ad (InterstitialAd / AppOpenAd / RewardedAd).
 */
interface AdInstance {
    val sourceName: String?
    val format: String
    val adUnit: AdUnitConfig

    /**
     * Each implementation decides when, or whether, onRewarded is called.
     */
    fun show(activity: Activity, onRewarded: () -> Unit)
    fun setCallback(callback: FullScreenContentCallback)
}
