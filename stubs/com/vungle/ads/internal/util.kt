// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal.util: the image helper call the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal.util

import android.content.Context

class a_2 {
    companion object {
        @JvmStatic
        fun a(context: Context, imageHelper: a_2) {}
    }
}
