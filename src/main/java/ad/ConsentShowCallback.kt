/*
 * Handles the consent form result by re-reading canRequestAds from the provider, which is true
 * when no provider is set. It logs the outcome, then resumes the waiting chain.
 */
package ad

import stat.StatReporter

/** 同意表单结果回调：刷新 canRequestAds 并上报后，继续原 onConsentComplete 链路 */
internal class ConsentShowCallback(private val onConsentComplete: () -> Unit) :
    (String?) -> Unit {
    override fun invoke(err: String?) {
        ConsentUtils.canRequestAds = ConsentUtils.consentProvider?.canRequestAds() ?: true
        // err.toString() reports a null error as the text "null".
        StatReporter.logEvent(
            "ump_show_consent_form",
            "can_load" to
                    if (ConsentUtils.canRequestAds) "1" else "0",
            "errmsg" to err.toString()
        )
        onConsentComplete.invoke()
    }
}
