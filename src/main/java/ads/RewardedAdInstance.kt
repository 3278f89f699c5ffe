package ads

import ad.AdFormat
import android.app.Activity
import ad.model.AdUnitConfig
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdInstance(
    private val ad: RewardedAd,
    override val adUnit: AdUnitConfig
) : AdInstance {
    override val format: String = AdFormat.REWARD.format
    /**
     * Null when the response carries no loaded-adapter info.
     */
    override val sourceName: String? = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName

    override fun show(activity: Activity, onRewarded: () -> Unit) {
        // onRewarded runs from the reward-earned listener, so it fires only when the user earns the
        // reward.
        ad.show(activity) { onRewarded() }
    }

    override fun setCallback(callback: FullScreenContentCallback) {
        ad.fullScreenContentCallback = callback
    }
}
