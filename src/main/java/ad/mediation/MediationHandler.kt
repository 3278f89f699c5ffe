/*
 * MediationHandler serves MediationApi by turning each placement id into an AdPlacement of the
 * matching AdFormat and passing it, with the current Activity wrapped in ActivityHost, to
 * AdPlacement or FullAdManager. Every callback here receives Result.success, and the outcome
 * travels in the value: a RewardStatus or a Boolean. The load and show methods first require a
 * current Activity. canShowOpenAd reads the Activity without that requirement. Load methods and
 * the consent update run in MainScope coroutines, so their callbacks arrive later on the main
 * dispatcher. Consent handling goes through ConsentUtils.
 */
package ad.mediation

import ad.AdFormat
import ad.AdPlacement
import ad.AppLaunchType
import ad.ConsentUtils
import ad.FullAdManager
import ad.OpenAdFrom
import android.app.Activity
import com.solrania.MainApplication
import host.ActivityHost
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class MediationHandler(app: MainApplication) : MediationApi {

    private fun topActivity(): Activity? = MainApplication.getCurrentActivity()

    override fun preloadReward(placementId: String) {
        // check throws IllegalStateException when there is no current Activity, and the `!!` below
        // depends on that having passed.
        check(MainApplication.getCurrentActivity() != null) { "Top Activity is null" }

        val placement = AdPlacement(AdFormat.REWARD, placementId)
        placement.requestWithRetry(ActivityHost(MainApplication.getCurrentActivity()!!), 3)
    }

    override fun showReward(
        placementId: String,
        callback: (Result<RewardStatus>) -> Unit
    ) {
        check(MainApplication.getCurrentActivity() != null) { "Top Activity is null" }
        val placement = AdPlacement(AdFormat.REWARD, placementId)

        // A disabled placement reports FAIL; once shown, a true reward flag maps to REWARD and
        // false to FINISH.
        AdPlacement.showWithGate(placement,
            ActivityHost(MainApplication.getCurrentActivity()!!),
            onPlacementNotEnabled = {
                callback(Result.success(RewardStatus.FAIL))
            },
            onShown = { reward ->
                callback(Result.success(if (reward) RewardStatus.REWARD else RewardStatus.FINISH))
            }
        )
    }

    override fun loadFullAd(placementId: String, callback: (Result<Boolean>) -> Unit) {
        check(MainApplication.getCurrentActivity() != null) { "Top Activity is null" }
        // The Activity is read again inside the coroutine, after launch, and the callback fires
        // only once the suspending awaitShowAllowed returns.
        MainScope().launch {
            val placement = AdPlacement(AdFormat.INTERSTITIAL, placementId)
            callback(Result.success(placement.awaitShowAllowed(ActivityHost(topActivity()!!))))
        }
    }

    override fun showFullAd(placementId: String, callback: (Result<RewardStatus>) -> Unit) {
        check(MainApplication.getCurrentActivity() != null) { "Top Activity is null" }

        val placement = AdPlacement(AdFormat.INTERSTITIAL, placementId)

        // The trailing lambda reports FINISH, while a false return from showFullAd sends FAIL
        // straight away.
        val shown = FullAdManager.showFullAd(
            ActivityHost(MainApplication.getCurrentActivity()!!),
            placement,
            null
        ) {
            callback(Result.success(RewardStatus.FINISH))
        }
        if (!shown) callback(Result.success(RewardStatus.FAIL))
    }

    override fun canShowOpenAd(placementId: String, showFrom: String, isHot: Boolean): Boolean {
        // isHot chooses HOT, otherwise COLD. The start came from a deep link when the host's intent carries one.
        val launchType = if (isHot) AppLaunchType.HOT else AppLaunchType.COLD
        val placement = AdPlacement(AdFormat.OPEN_AD, placementId)
        // topActivity() may be null here; the safe calls then make the deep-link flag false
        // instead of throwing.
        return FullAdManager.canShowOpenAd(OpenAdFrom(showFrom, topActivity()?.intent?.data != null), launchType, placement)
    }

    override fun loadOpenAd(placementId: String, callback: (Result<Boolean>) -> Unit) {
        check(MainApplication.getCurrentActivity() != null) { "Top Activity is null" }
        MainScope().launch {
            val placement = AdPlacement(AdFormat.OPEN_AD, placementId)
            callback(Result.success(placement.awaitShowAllowed(ActivityHost(topActivity()!!))))
        }
    }

    override fun showOpenAd(placementId: String, callback: (Result<Boolean>) -> Unit) {
        check(MainApplication.getCurrentActivity() != null) { "Top Activity is null" }
        val placement = AdPlacement(AdFormat.OPEN_AD, placementId)

        // This follows the showFullAd pattern, reporting true through the trailing lambda and
        // false when nothing was shown.
        val shown: Boolean = FullAdManager.showFullAd(ActivityHost(MainApplication.getCurrentActivity()!!),
            placement,
            null
        ) {
            callback(Result.success(true))
        }
        if (!shown) callback(Result.success(false))
    }

    override fun showUmpRequestIfNeed(callback: (Result<Unit>) -> Unit) {
        MainScope().launch {
            // This suspends until the consent update completes, and only then does the callback
            // run.
            ConsentUtils.requestConsentUpdate()
            callback(Result.success(Unit))
        }
    }

    override fun resetAndShowUmpRequest(callback: (Result<Unit>) -> Unit) {
        // ConsentUtils calls the lambda when it finishes, so completion is signalled there and not
        // on return.
        ConsentUtils.resetAndRequest { callback(Result.success(Unit)) }
    }

    override fun isEuropeUser(): Boolean {
        return ConsentUtils.isEuropeanUnion
    }

    override fun getRemoteNotificationLink() {

    }
}
