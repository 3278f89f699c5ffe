/*
 * Maps ad lifecycle callbacks to AdEvents.reportAction calls by action name; onShow reports
 * nothing.
 */
package ad.logic

import ad.model.AdListener
import ad.model.YKAdObject

class AdEventListener : AdListener {
    override fun onShow(ad: YKAdObject) {}

    override fun onClicked(ad: YKAdObject) {
        AdEvents.reportAction("click", ad, null)
    }

    override fun onDismissed(ad: YKAdObject, rewarded: Boolean) {
        // The third argument tells whether the dismissed ad granted its reward.
        AdEvents.reportAction("close", ad, if (rewarded) "earn" else "close")
    }

    override fun onImpression(ad: YKAdObject) {
        AdEvents.reportAction("imp", ad, null)
    }

    override fun onImpressionFailed(ad: YKAdObject) {
        AdEvents.reportAction("imp_fail", ad, null)
    }

    override fun onReward(ad: YKAdObject) {
        AdEvents.reportAction("reward", ad, null)
    }
}
