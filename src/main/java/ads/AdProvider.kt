/*
 * Supplies the AdMob-based ad backend. awaitReady forwards the current consent flag to the
 * AppLovin, Tapjoy and MBridge SDKs and then starts MobileAds. createRequest maps a format string
 * to one of three loaders. Each loader requests one full-screen ad and reports a LoadResult; on
 * success its ad is a FullScreenAd wrapping the matching AdInstance, so every format is presented
 * the same way.
 */
package ads

import ad.AdFormat
import ad.AdTaskBase
import ad.ConsentUtils
import android.content.Context
import ad.model.AdLoader
import ad.model.AdUnitConfig
import ad.model.LoadResult
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.tapjoy.Tapjoy

class AdProvider(private val appContext: Context) : app.ad.AdProvider {

    /**
     * Does nothing, because all SDK setup happens in awaitReady.
     */
    override fun initialize() = Unit

    override suspend fun awaitReady() {
        // Passes the consent state to the mediation SDKs, then initializes the Mobile Ads SDK.
        val canServeAds = ConsentUtils.canRequestAds
        // Consent is pushed to each mediation SDK before MobileAds.initialize runs. With
        // canServeAds true, AppLovin gets consent true, Tapjoy gets TJStatus.TRUE, and MBridge
        // gets status 1 with do-not-track false. With canServeAds false, each of these is
        // reversed.
        AppLovinPrivacySettings.setHasUserConsent(canServeAds, appContext)
        Tapjoy.getPrivacyPolicy().setUserConsent(
            if (canServeAds) com.tapjoy.TJStatus.TRUE else com.tapjoy.TJStatus.FALSE
        )
        val mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
        mBridgeSDK.setConsentStatus(appContext, if (canServeAds) 1 else 0)
        mBridgeSDK.setDoNotTrackStatus(appContext, !canServeAds)

        MobileAds.initialize(appContext, AppVolumeMuter())
    }

    /**
     * Compares the string against the three AdFormat entries in turn. Any other string yields
     * null, meaning there is no loader for that format.
     */
    override suspend fun createRequest(format: String): AdLoader? = when {
        format == AdFormat.INTERSTITIAL.format -> InterstitialLoader()
        format == AdFormat.OPEN_AD.format -> AppOpenLoader()
        format == AdFormat.REWARD.format -> RewardedLoader()
        else -> null
    }

    class InterstitialLoader : AdLoader {
        override fun load(
            context: AdTaskBase,
            adUnit: AdUnitConfig,
            callback: (LoadResult) -> Unit,
        ) {
            // context.value must be a Context, or the as-cast throws ClassCastException. Each call
            // builds a fresh AdRequest with default settings.
            InterstitialAd.load(
                context.value as Context, adUnit.adUnitId,
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    // A failure reports a LoadResult with no ad, plus the SDK's error code and
                    // message.
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        callback.invoke(
                            LoadResult(null, error.code ?: -1, error.message)
                        )
                    }

                    // A success wraps the ad first in InterstitialAdInstance and then in
                    // FullScreenAd, and reports code 0 with an empty message.
                    override fun onAdLoaded(ad: InterstitialAd) {
                        callback.invoke(
                            LoadResult(FullScreenAd(InterstitialAdInstance(ad, adUnit)), 0, "")
                        )
                    }
                }
            )
        }
    }

    class AppOpenLoader : AdLoader {
        override fun load(
            context: AdTaskBase,
            adUnit: AdUnitConfig,
            callback: (LoadResult) -> Unit,
        ) {
            // Follows the same flow as InterstitialLoader, but goes through AppOpenAd.load and
            // wraps the result in AppOpenAdInstance.
            AppOpenAd.load(
                context.value as Context, adUnit.adUnitId,
                AdRequest.Builder().build(),
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        callback.invoke(
                            LoadResult(null, error.code ?: -1, error.message)
                        )
                    }
                    override fun onAdLoaded(ad: AppOpenAd) {
                        callback.invoke(
                            LoadResult(FullScreenAd(AppOpenAdInstance(ad, adUnit)), 0, "")
                        )
                    }
                }
            )
        }
    }

    class RewardedLoader : AdLoader {
        override fun load(
            context: AdTaskBase,
            adUnit: AdUnitConfig,
            callback: (LoadResult) -> Unit,
        ) {
            // Follows the same flow again. Unlike the interstitial and app-open instances, the
            // RewardedAdInstance it wraps passes onRewarded to the SDK's reward listener.
            RewardedAd.load(
                context.value as Context, adUnit.adUnitId,
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        callback.invoke(
                            LoadResult(null, error.code ?: -1, error.message)
                        )
                    }
                    override fun onAdLoaded(ad: RewardedAd) {
                        callback.invoke(
                            LoadResult(FullScreenAd(RewardedAdInstance(ad, adUnit)), 0, "")
                        )
                    }
                }
            )
        }
    }
}
