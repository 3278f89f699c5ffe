/*
 * Adapts a loaded AppOpenAd to AdInstance. The format is fixed to the open-ad format, and
 * sourceName comes from the loaded adapter's response info, or is null when there is none. show
 * ignores onRewarded, so this format never reports a reward.
 */
package ads

import ad.AdFormat
import android.app.Activity
import ad.model.AdUnitConfig
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdInstance(
    private val ad: AppOpenAd,
    override val adUnit: AdUnitConfig
) : AdInstance {
    override val format: String = AdFormat.OPEN_AD.format
    override val sourceName: String? = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName

    override fun show(activity: Activity, onRewarded: () -> Unit) = ad.show(activity)

    override fun setCallback(callback: FullScreenContentCallback) {
        ad.fullScreenContentCallback = callback
    }
}
