// Stand-in for Google Mobile Ads, com.google.android.gms.ads.rewarded: rewarded ads and their reward.
@file:Suppress("unused")

package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdsStandIn
import com.google.android.gms.ads.FullScreenAdBase
import com.google.android.gms.ads.OnUserEarnedRewardListener

/**
 * show grants a fixed 1 "reward", where the real SDK reads the ad unit's setting.
 */
class RewardItem(val amount: Int, val type: String)

/** Each show earns the reward before the ad is dismissed. */
class RewardedAd private constructor(adUnitId: String) : FullScreenAdBase(adUnitId) {
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        AdsStandIn.present({ fullScreenContentCallback }) { listener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            AdsStandIn.answer(adUnitId, callback) { RewardedAd(adUnitId) }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
