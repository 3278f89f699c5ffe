// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal.platform: the platform call the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal.platform

import adinfo.AdvertisingInfo

class a_2 {
    companion object {
        @JvmStatic
        fun b(platform: a_2, advertisingInfo: AdvertisingInfo) {}
    }
}
