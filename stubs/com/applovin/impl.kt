// Stand-in for the AppLovin SDK's internals, com.applovin.impl: the types and static calls that the SDK glue makes (each call does nothing).
@file:Suppress("unused", "ClassName")

package com.applovin.impl

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener

class p9
class pe
class xq
class ge
class ud

class a7_2 {
    class a_2 {
        companion object {
            @JvmStatic
            fun f(owner: a_2, value: a7_2) {}
        }
    }
}

class am {
    companion object {
        @JvmStatic
        fun e(owner: am, value: pe) {}
    }
}

class gc {
    companion object {
        @JvmStatic
        fun E(listener: AppLovinAdDisplayListener, ad: AppLovinAd) {}
    }
}

class mg {
    companion object {
        @JvmStatic
        fun d(owner: mg, webView: WebView) {}

        @JvmStatic
        fun a(owner: mg, view: View, views: List<*>) {}
    }
}

class q1_2 {
    class a_2 {
        companion object {
            @JvmStatic
            fun i(owner: a_2, error: Exception) {}
        }
    }
}

class tb {
    companion object {
        @JvmStatic
        fun c(owner: tb, context: Context) {}
    }
}

class wm {
    companion object {
        @JvmStatic
        fun m(owner: wm, error: MaxError) {}
    }
}

class wq {
    class a_2 {
        companion object {
            @JvmStatic
            fun h(owner: a_2, value: xq) {}
        }
    }
}

class x1_2 {
    companion object {
        @JvmStatic
        fun a(owner: x1_2, task: Runnable) {}
    }
}

class ce {
    class a_2 {
        companion object {
            @JvmStatic
            fun b(owner: a_2, value: ce, data: ud) {}
        }
    }
}

class z
class tl
class lb
class dc
class nc

class c0_2 {
    companion object {
        @JvmStatic
        fun b(owner: z, sdk: com.applovin.impl.sdk.j_2, activity: com.applovin.mediation.MaxDebuggerAdUnitDetailActivity) {}
    }
}

class r_2 {
    interface b_2 {
        fun a(activity: android.app.Activity)
    }
}

class hc {
    interface a_2 {
        fun a(result: Any?)
    }
}

class fi {
    interface a_2 {
        fun a(result: Any?)
    }
}

class ec {
    interface a_2 {
        fun a(createdAdUnit: lb, action: dc)
    }
}

class vb {
    interface a_2 {
        fun a(): Any?
    }
}

class s0_2 {
    class a_2
}

class r0_2 {
    companion object {
        @JvmStatic
        fun p(owner: s0_2.a_2, name: String, value: s0_2) {}

        @JvmStatic
        fun u(owner: s0_2.a_2, value: nc, data: ud, result: s0_2) {}
    }
}

class b0_2 {
    companion object {
        @JvmStatic
        fun c(owner: b0_2, sdk: com.applovin.impl.sdk.j_2, value: z, createdAdUnit: lb, action: dc) {}
    }
}
