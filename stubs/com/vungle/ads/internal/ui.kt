// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal.ui: the ad view call the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal.ui

import android.webkit.WebView

class e_2 {
    companion object {
        @JvmStatic
        fun b(adView: e_2, webView: WebView) {}
    }
}
