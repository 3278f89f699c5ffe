// Stand-in for the Vungle SDK's com.vungle.ads: the ad types and static calls that the SDK glue makes (each call does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads

/** An ad size. */
class k0_2

/** An app-open (full-screen) ad. */
class c_2

class q_2 {
    companion object {
        @JvmStatic
        fun a(ad: q_2, adSize: k0_2) {}
    }
}

class K_2 {
    companion object {
        @JvmStatic
        fun c(ad: K_2, view: android.view.View) {}
    }
}
