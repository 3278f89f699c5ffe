// Stand-in for Google Mobile Ads, com.google.android.gms.ads.initialization: the SDK start callback.
@file:Suppress("unused")

package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
