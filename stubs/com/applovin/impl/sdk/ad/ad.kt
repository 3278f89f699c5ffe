// Stand-in for the AppLovin SDK, com.applovin.impl.sdk.ad: the ad object's static helper the R8-merged callbacks call (plain: no ad).
@file:Suppress("unused")

package com.applovin.impl.sdk.ad

import com.applovin.impl.tl

class AppLovinAdImpl {
    companion object {
        @JvmStatic
        fun b(zone: String, type: String, response: tl): AppLovinAdImpl? = null
    }
}
