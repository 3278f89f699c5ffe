// Stand-in for the AppLovin SDK's internals, com.applovin.impl.sdk: the types and static calls that the SDK glue makes (each call does nothing).
@file:Suppress("unused", "ClassName")

package com.applovin.impl.sdk

import android.adservices.topics.GetTopicsRequest
import android.app.Activity
import com.applovin.impl.p9
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinUserService

class AppLovinAdServiceImpl {
    companion object {
        @JvmStatic
        fun c(service: AppLovinAdServiceImpl, callback: p9) {}

        @JvmStatic
        fun d(service: AppLovinAdServiceImpl, ad: AppLovinAd, listener: AppLovinAdLoadListener) {}
    }
}

class e_2 {
    class b_2
}

class NativeCrashReporter {
    companion object {
        @JvmStatic
        fun a(reporter: NativeCrashReporter, crashLog: e_2.b_2) {}
    }
}

class j_2 {
    companion object {
        @JvmStatic
        fun l(sdk: j_2, json: String) {}
    }
}

class m_2 {
    companion object {
        @JvmStatic
        fun b(owner: m_2, value: Long) {}
    }
}

class q_2 {
    companion object {
        @JvmStatic
        fun a(owner: q_2, request: GetTopicsRequest) {}
    }
}

class i_2 {
    companion object {
        @JvmStatic
        fun b(owner: i_2, listener: AppLovinUserService.OnConsentDialogDismissListener, activity: Activity) {}
    }
}
