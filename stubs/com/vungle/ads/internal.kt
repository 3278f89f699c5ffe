// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal: the ad and loader calls that the SDK glue makes (each does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal

import com.vungle.ads.k0_2

class b_2

/** Named as DispatchRunnable imports it. */
class `b_2$a` {
    companion object {
        @JvmStatic
        fun e(adInternal: b_2, adSize: k0_2) {}
    }
}

class i_2 {
    companion object {
        @JvmStatic
        fun a(adLoader: i_2, adSize: k0_2) {}
    }
}

class h_2 {
    interface b_2 {
        fun onImpression(view: android.view.View)
    }
}
