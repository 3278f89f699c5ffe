// Stand-in for the Mintegral SDK, com.mbridge.msdk.out: the consent and do-not-track calls the app makes (do nothing).
@file:Suppress("unused")

package com.mbridge.msdk.out

import android.content.Context

class MBridgeSDK {
    fun setConsentStatus(context: Context, status: Int) {}
    fun setDoNotTrackStatus(context: Context, doNotTrack: Boolean) {}
}

object MBridgeSDKFactory {
    private val sdk = MBridgeSDK()

    @JvmStatic
    fun getMBridgeSDK() = sdk
}
