// Stand-in for the AppLovin SDK, com.applovin.sdk: the consent call the app makes (does nothing), and the types the SDK glue names.
@file:Suppress("unused")

package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    @JvmStatic
    fun setHasUserConsent(consent: Boolean, context: Context) {}
}

interface AppLovinAd

interface AppLovinAdDisplayListener

interface AppLovinAdLoadListener

interface AppLovinUserService {
    interface OnConsentDialogDismissListener
}
