// Stand-in for the AppLovin SDK's internals, com.applovin.impl.adview: the ad view controller's static calls that the SDK glue makes (each does nothing).
@file:Suppress("unused", "ClassName")

package com.applovin.impl.adview

import android.view.MotionEvent
import android.webkit.WebView

class a_2 {
    companion object {
        @JvmStatic
        fun n(owner: a_2, webView: WebView) {}

        @JvmStatic
        fun e(owner: a_2, event: MotionEvent) {}

        @JvmStatic
        fun m(owner: a_2, first: String, second: String) {}

        /** The controller's deferred work; it gives no result. */
        @JvmStatic
        fun p(owner: a_2): Any? = null
    }
}

