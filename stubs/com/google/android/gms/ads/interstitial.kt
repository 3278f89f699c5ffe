// Stand-in for Google Mobile Ads, com.google.android.gms.ads.interstitial: interstitial ads.
@file:Suppress("unused")

package com.google.android.gms.ads.interstitial

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenAdBase

/**
 * load ignores context and request, both of which the real SDK uses.
 */
class InterstitialAd private constructor(adUnitId: String) : FullScreenAdBase(adUnitId) {
    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            AdsStandIn.answer(adUnitId, callback) { InterstitialAd(adUnitId) }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
