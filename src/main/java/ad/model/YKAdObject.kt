/*
 * Wraps a loaded ad and passes its lifecycle events to every registered AdListener.
 * notifyDismissed fires at most once, reports whether notifyRewarded ran earlier, then drops all
 * listeners. On iOS, notifyImpression schedules that dismissal through the AdTaskBase context.
 */
package ad.model

import app.platform.Sdk
import ad.AdTaskBase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 代理的广告对象。
 */
abstract class YKAdObject(
    val format: String,
    private val payload: Any?,
    val adUnit: AdUnitConfig,
    val extra: String?
) {
    val network = "admob"

    /**
     * Set by notifyRewarded, never reset, and reported to listeners on dismissal.
     */
    private var rewarded = false
    private var dismissed = false

    var context: AdTaskBase? = null

    private val listeners = mutableListOf<AdListener>()

    fun addListener(listener: AdListener) {
        listeners.add(listener)
    }

    fun notifyLoaded() {
        listeners.forEach { it.onShow(this) }
    }

    fun notifyDismissed() {
        // Makes dismissal one-shot, so the delayed iOS dispatch and other callers cannot notify
        // twice.
        if (dismissed) return
        dismissed = true
        listeners.forEach { it.onDismissed(this, rewarded) }
        // Listeners are released after dismissal, so later events reach no one.
        listeners.clear()
    }

    fun notifyImpression() {
        // With a context set on iOS, dismissal is dispatched 200 ms later, while impression
        // listeners are notified right away below.
        if (Sdk.platform.name == "ios" && context != null) {
            // iOS：展示 200ms 后通过上下文分发关闭回调
            MainScope().launch {
                delay(200)
                context?.execute { notifyDismissed() }
            }

        }
        listeners.forEach { it.onImpression(this) }
    }

    fun notifyRewarded() {
        // Must run before notifyDismissed for listeners to receive rewarded = true.
        rewarded = true
        listeners.forEach { it.onReward(this) }
    }

    fun notifyClicked() {
        listeners.forEach { it.onClicked(this) }
    }

    fun notifyFailedToShow() {
        listeners.forEach { it.onImpressionFailed(this) }
    }

    companion object {
        /**
         * 统一封装 listener 便捷回调方式:
         * ```
         * obj.addCallbacks(onImpression = { ... })
         * ```
         */
        @JvmStatic
        fun addCallbacks(
            adObject: BaseAdObject,
            onImpression: () -> Unit,
            onClicked: () -> Unit,
            onDismissed: (Boolean) -> Unit
        ) {
            adObject.addListener(
                CallbackAdListener(
                    onImpression,
                    onClicked,
                    {},
                    onDismissed,
                    {}
                )
            )
        }
    }
}
