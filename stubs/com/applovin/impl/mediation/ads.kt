// Stand-in for the AppLovin SDK's internals, com.applovin.impl.mediation.ads: the ad view's static call that the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.applovin.impl.mediation.ads

import com.applovin.impl.mediation.d_2

class a_2 {
    class a_3
}

class MaxAdViewImpl {
    companion object {
        @JvmStatic
        fun k(view: MaxAdViewImpl, ad: a_2.a_3, adapter: d_2.b_2) {}
    }
}
