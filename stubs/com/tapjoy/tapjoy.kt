// Stand-in for the Tapjoy SDK, com.tapjoy: the privacy policy's consent call the app makes, and the user-id call the SDK glue makes (both do nothing).
@file:Suppress("unused")

package com.tapjoy

enum class TJStatus { FALSE, TRUE }

class TJPrivacyPolicy {
    fun setUserConsent(status: TJStatus) {}
}

object Tapjoy {
    private val privacyPolicy = TJPrivacyPolicy()

    @JvmStatic
    fun getPrivacyPolicy() = privacyPolicy
}

interface TJSetUserIDListener

class TJUser {
    companion object {
        @JvmStatic
        fun a(userId: String, listener: TJSetUserIDListener) {}
    }
}

fun interface TJTaskHandler<T> {
    fun onComplete(result: T)
}

class TapjoyConnectCore {
    companion object {
        @JvmStatic
        fun a(core: TapjoyConnectCore, result: String) {}
    }
}
