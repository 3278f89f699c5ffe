// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal.load: the file call the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal.load

import java.io.File

/** Named as ParamDispatchRunnable imports it. */
class `e_2$b` {
    companion object {
        @JvmStatic
        fun b(first: File, second: File, third: File) {}
    }
}
