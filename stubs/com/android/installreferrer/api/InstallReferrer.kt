// Stand-in for the Play Install Referrer library (com.android.installreferrer.api): answers an organic install unless a test's own call sets `referrer`.
package com.android.installreferrer.api

import android.content.Context
import android.os.Handler
import android.os.Looper

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)
    fun onInstallReferrerServiceDisconnected()
}

class ReferrerDetails(
    val installReferrer: String?,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
    val installVersion: String?,
    val googlePlayInstantParam: Boolean,
) {
    override fun toString() = "ReferrerDetails(installReferrer=$installReferrer)"
}

class InstallReferrerClient private constructor(private val context: Context) {
    object InstallReferrerResponse {
        const val OK = 0
        const val SERVICE_UNAVAILABLE = 1
    }

    class Builder(private val context: Context) {
        fun build() = InstallReferrerClient(context)
    }

    private var connected = false

    /** Connects on the main thread, as the Play service answers. */
    fun startConnection(listener: InstallReferrerStateListener) {
        Handler(Looper.getMainLooper()).post {
            connected = true
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK)
        }
    }

    fun endConnection() {
        connected = false
    }

    val installReferrer: ReferrerDetails
        get() {
            check(connected) { "not connected" }
            val now = System.currentTimeMillis() / 1000
            return ReferrerDetails(referrer, now, now, now, now, "1.0", false)
        }

    companion object {
        /** What the Play Store reports; an install from the store itself by default. */
        @JvmStatic
        var referrer: String = "utm_source=google-play&utm_medium=organic"

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
