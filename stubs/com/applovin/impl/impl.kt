// Stand-in for the AppLovin SDK's obfuscated internals, com.applovin.impl: the types the R8-merged callbacks name (plain: they do nothing).
@file:Suppress("unused", "ClassName")

package com.applovin.impl

import android.app.Activity
import com.applovin.impl.sdk.j_2
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity

class r_2 {
    interface b_2 {
        fun a(activity: Activity)
    }
}

class hc {
    interface a_2 {
        fun a(result: Any?)
    }
}

class z

class tl

class s0_2 {
    interface a_2
}

object c0_2 {
    @JvmStatic
    fun b(owner: z, sdk: j_2, activity: MaxDebuggerAdUnitDetailActivity) {}
}

object r0_2 {
    @JvmStatic
    fun p(listener: s0_2.a_2, name: String, result: s0_2) {}
}
