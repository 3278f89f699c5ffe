package ad.model

/**
 * Adapts five lambdas to AdListener; the ad argument is dropped, so a lambda cannot tell
 * which ad fired.
 */
internal class CallbackAdListener(
    val onImpression: () -> Unit,
    val onClicked: () -> Unit,
    val onShow: () -> Unit,
    val onDismissed: (Boolean) -> Unit,
    val onReward: () -> Unit
) : AdListener {

    override fun onShow(ad: YKAdObject) {
        onShow.invoke()
    }

    override fun onDismissed(ad: YKAdObject, rewarded: Boolean) {
        onDismissed.invoke(rewarded)
    }

    override fun onImpression(ad: YKAdObject) {
        onImpression.invoke()
    }

    override fun onClicked(ad: YKAdObject) {
        onClicked.invoke()
    }

    override fun onReward(ad: YKAdObject) {
        onReward.invoke()
    }
}
