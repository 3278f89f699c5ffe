package ads

import ad.ConsentProvider
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.solrania.MainApplication

/**
 * The consent seam over Google's UMP, handed in AdConfig.ump. ConsentUtils never asks for the
 * update or the form: setting its result listener starts the update, setting its error listener
 * shows the form when one is required. Both need the activity in front.
 */
class UmpConsentProvider(private val appContext: Context) : ConsentProvider {
    private val consentInformation by lazy { UserMessagingPlatform.getConsentInformation(appContext) }

    override fun reset() = consentInformation.reset()

    override fun canRequestAds() = consentInformation.canRequestAds()

    override fun setResultListener(listener: ((result: Boolean, error: String) -> Unit)?) {
        if (listener == null) return
        val activity = MainApplication.getCurrentActivity() ?: return listener(false, "no activity")
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            { listener(true, "") },
            { listener(false, it.message) },
        )
    }

    override fun setErrorListener(listener: ((error: String?) -> Unit)?) {
        if (listener == null) return
        val activity = MainApplication.getCurrentActivity() ?: return listener("no activity")
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { listener(it?.message) }
    }
}
