package ad.logic

import N5.AdEventListener as AdListener
import N5.YKAdObject as AdObject

/**
 * Maps each ad callback to an action name; only dismissal passes an extra value.
 */
class AdEventListener : AdListener {
    override fun onShow(ad: AdObject) {}

    override fun onClicked(ad: AdObject) {
        AdEvents.reportAction("click", ad, null)
    }

    override fun onDismissed(ad: AdObject, rewarded: Boolean) {
        AdEvents.reportAction("close", ad, if (rewarded) "earn" else "close")
    }

    override fun onImpression(ad: AdObject) {
        AdEvents.reportAction("imp", ad, null)
    }

    override fun onImpressionFailed(ad: AdObject) {
        AdEvents.reportAction("imp_fail", ad, null)
    }

    override fun onReward(ad: AdObject) {
        AdEvents.reportAction("reward", ad, null)
    }
}
