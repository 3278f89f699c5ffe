// Stand-in for the Adjust SDK (com.adjust.sdk, v4 API): attribution is organic unless a test's own call sets `Adjust.attribution`.
package com.adjust.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS }

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution?)
}

class AdjustAttribution(@JvmField var network: String?, @JvmField var campaign: String?) {
    override fun toString() = "tt:null tn:$network net:$network cam:$campaign"
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    internal var listener: OnAttributionChangedListener? = null
    internal var kidsApp = false
    internal var level = LogLevel.INFO

    fun setPlayStoreKidsAppEnabled(enabled: Boolean) {
        kidsApp = enabled
    }

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) {
        this.listener = listener
    }

    fun setLogLevel(level: LogLevel) {
        this.level = level
    }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

object Adjust {
    /** What the attribution server would answer. */
    @JvmStatic
    var attribution = AdjustAttribution("Organic", "")
    var enabled = true
        private set
    var resumed = false
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Starts the SDK: while enabled, the attribution arrives on the main thread. */
    @JvmStatic
    fun onCreate(config: AdjustConfig?) {
        if (!enabled) return
        val current = attribution
        // Each onCreate hands the listener the attribution on the next main-loop turn; the real
        // SDK calls it only after its attribution server answers.
        Handler(Looper.getMainLooper()).post { config?.listener?.onAttributionChanged(current) }
    }

    @JvmStatic
    fun onResume() {
        resumed = true
    }

    @JvmStatic
    fun onPause() {
        resumed = false
    }
}
