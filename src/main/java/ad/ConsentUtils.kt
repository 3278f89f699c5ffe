package ad

import app.config.AdConfig
import logging.AdLog
import logging.LogCategory
import stat.StatReporter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Manages UMP (User Messaging Platform) consent for ads
 * Handles consent form display, permission checks, and ad request state
 */
object ConsentUtils {

    internal var consentProvider : ConsentProvider? = null
        private set

    /** Whether ad requests are allowed (defaults to true, as no provider is set yet at initialization) */
    var canRequestAds by CompatPreference.bool("can_request_ad", consentProvider == null)
        internal set

    /** Whether the user is in the European Union */
    var isEuropeanUnion by CompatPreference.bool("is_european_union", false)
        internal set

    /**
     * Initialize UMP and request consent information update
     */
    fun setup(config: AdConfig) {
        consentProvider = config.ump
        // 延迟 2 秒后再请求同意信息
        MainScope().launch{
            // The empty listener drops the result; canRequestAds is still stored inside the
            // update.
            delay(2000)
            requestConsentInfoUpdate {  }
        }
    }

    /**
     * Request latest consent information and show consent form if needed.
     */
    suspend fun requestConsentUpdate() =suspendCancellableCoroutine<Unit> { continuation ->
        requestConsentInfoUpdate {
            // The update result is ignored; this resumes only after the consent flow calls back.
            runWithConsent( { continuation.resume(Unit)})
        }
    }


    private fun requestConsentInfoUpdate(listener: (Boolean) -> Unit) {
        if(consentProvider==null){
            listener(true)
            return
        }
        consentProvider!!.setResultListener { result, errorMsg ->
            if (result) {
                // Only success refreshes the flag; a failure keeps the previously stored value.
                canRequestAds = consentProvider?.canRequestAds() ?: true
                AdLog.log(LogCategory.AD, "requestConsentInfoUpdate suc, canRequestAd: $canRequestAds")
                StatReporter.logEvent(
                        "ump_info_update",
                        "result" to "suc",
                        "can_load" to if (canRequestAds) "1" else "0"
                )
            } else {
                AdLog.log(LogCategory.AD, "requestConsentInfoUpdate error: $errorMsg")
                StatReporter.logEvent(
                        "ump_info_update",
                        "result" to "fail",
                        "errmsg" to errorMsg
                )
            }
            // Called on both outcomes so the consent chain always continues.
            listener.invoke(result)
        }
    }

    /**
     * 重置UMP，再次调用UMP
     * Reset UMP and request updates again if needed;
     */
    fun resetAndRequest(callback: () -> Unit) {
        AdLog.log(LogCategory.AD, "resetUMPRequestAndAgainRequestIfNeed")
        consentProvider?.reset()
        // Ads stay blocked until the provider is read again, after a successful update or the form
        // result.
        canRequestAds = false
        requestConsentInfoUpdate(ConsentResetCallback(callback))
    }

    /**
     * Run callback with consent handling
     */
    internal fun runWithConsent(onConsentComplete: () -> Unit) {
        // Without a provider the callback runs at once; otherwise it waits for the provider's
        // error listener.
        if (consentProvider == null) {
            onConsentComplete()
        } else {
            consentProvider?.setErrorListener(ConsentShowCallback(onConsentComplete))
        }
    }
}
