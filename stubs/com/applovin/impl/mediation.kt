// Stand-in for the AppLovin SDK's internals, com.applovin.impl.mediation: the mediation calls that the SDK glue makes (each does nothing).
@file:Suppress("unused", "ClassName")

package com.applovin.impl.mediation

import android.app.Activity
import com.applovin.impl.ge
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters

class d_2 {
    class b_2
}

class g_2 {
    companion object {
        @JvmStatic
        fun t(owner: g_2, parameters: MaxAdapterResponseParameters, activity: Activity) {}

        @JvmStatic
        fun e(owner: g_2, parameters: MaxAdapterResponseParameters, activity: Activity) {}

        @JvmStatic
        fun m(owner: g_2, value: ge, task: Runnable) {}
    }
}

class MediationServiceImpl {
    companion object {
        @JvmStatic
        fun h(service: MediationServiceImpl, value: ge, ad: com.applovin.impl.mediation.ads.a_2.a_3, result: String) {}

        @JvmStatic
        fun d(service: MediationServiceImpl, adapter: g_2, listener: com.applovin.impl.fi, result: String) {}
    }
}
