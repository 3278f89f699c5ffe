/*
 * Receives ad lifecycle events; only onImpressionFailed has a default, empty implementation.
 */
package ad.model

interface AdListener {
    fun onShow(ad: YKAdObject)

    fun onDismissed(ad: YKAdObject, rewarded: Boolean)

    fun onImpression(ad: YKAdObject)

    fun onClicked(ad: YKAdObject)

    fun onReward(ad: YKAdObject)

    fun onImpressionFailed(ad: YKAdObject) {}
}
