// Stand-in for the AppLovin SDK's internals, com.applovin.impl.sdk.ad: the ad's static call that the SDK glue makes (gives nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package com.applovin.impl.sdk.ad

import com.applovin.impl.tl

class AppLovinAdImpl {
    companion object {
        @JvmStatic
        fun b(first: String, second: String, response: tl): Any? = null
    }
}
