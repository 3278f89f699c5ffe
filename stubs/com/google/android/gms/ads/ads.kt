// Stand-in for Google Mobile Ads, com.google.android.gms.ads: SDK start, requests, errors, full-screen callbacks, banners.
@file:Suppress("unused")

package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem

/**
 * Not part of the SDK: what a test may change. Every request is filled, and a shown ad only
 * reports its impression, its reward and its dismissal, unless a test's own call says otherwise.
 */
object AdsStandIn {
    /** Ad unit ids whose requests answer no-fill. */
    val noFillUnits: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** While true, each shown full-screen ad is also clicked once. */
    @Volatile var clickOnShow = false

    internal val main by lazy { Handler(Looper.getMainLooper()) }

    /** Answers a load the way the SDK does, later on the main thread. */
    internal fun <T> answer(adUnitId: String, callback: AdLoadCallback<T>, ad: () -> T) = main.post {
        if (adUnitId in noFillUnits) callback.onAdFailedToLoad(LoadAdError.noFill()) else callback.onAdLoaded(ad())
    }

    /** What showing a full-screen ad reports: impression, a click if asked, the reward, dismissal. */
    internal fun present(callback: () -> FullScreenContentCallback?, onReward: (() -> Unit)?) {
        main.post {
            callback()?.onAdImpression()
            if (clickOnShow) callback()?.onAdClicked()
            onReward?.invoke()
            callback()?.onAdDismissedFullScreenContent()
        }
    }
}

object MobileAds {
    @Volatile var appVolume = 1f
        private set

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) =
        listener.onInitializationComplete(InitializationStatus())

    @JvmStatic
    fun setAppVolume(volume: Float) {
        appVolume = volume
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "{ Code: $code, Message: $message, Domain: $domain }"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        internal fun noFill() = LoadAdError(3, "No fill.", "com.google.android.gms.ads")
    }
}

open class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class AdapterResponseInfo(val adSourceName: String)

class ResponseInfo {
    val loadedAdapterResponseInfo: AdapterResponseInfo? = AdapterResponseInfo("stand-in")
}

/** The base of the three full-screen ads (not an SDK name): shows what [AdsStandIn.present] reports. */
abstract class FullScreenAdBase internal constructor(val adUnitId: String) {
    val responseInfo = ResponseInfo()
    var fullScreenContentCallback: FullScreenContentCallback? = null

    open fun show(activity: Activity) = AdsStandIn.present({ fullScreenContentCallback }, null)
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        const val FULL_WIDTH = -1

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

open class AdListener {
    open fun onAdClicked() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

/** A banner: a load is filled (then its impression counts) unless no-fill is asked; a tap is a click that opens the ad. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null
    var adListener: AdListener = AdListener()

    init {
        setOnClickListener {
            adListener.onAdClicked()
            adListener.onAdOpened()
        }
    }

    fun loadAd(request: AdRequest) {
        AdsStandIn.main.post {
            if (adUnitId in AdsStandIn.noFillUnits) {
                adListener.onAdFailedToLoad(LoadAdError.noFill())
            } else {
                adListener.onAdLoaded()
                adListener.onAdImpression()
            }
        }
    }
}
