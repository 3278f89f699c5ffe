// Stand-in for Google Mobile Ads, com.google.android.gms.ads.appopen: app-open ads.
@file:Suppress("unused")

package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenAdBase

/**
 * load ignores context and request, both of which the real SDK uses.
 */
class AppOpenAd private constructor(adUnitId: String) : FullScreenAdBase(adUnitId) {
    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            AdsStandIn.answer(adUnitId, callback) { AppOpenAd(adUnitId) }
    }
}
