package ad.model

import app.platform.Sdk
import ad.AdTaskBase

abstract class BaseAdObject(
    format: String,
    obj: Any?,
    adUnit: AdUnitConfig,
    extra: String?
) : YKAdObject(format, obj, adUnit, extra) {

    /**
     * Context is stored first so impression handling can dispatch through it; always returns true.
     */
    fun show(context: AdTaskBase): Boolean {
        this.context = context
        if (Sdk.platform.name == "android") {
            // Android 平台在展示时即通过上下文分发关闭回调
            context.execute { notifyDismissed() }
        }
        present(context)
        return true
    }

    abstract fun present(context: AdTaskBase)

    /** Clicks go to onClicked; the dismissal calls onDismissed, then onShown with whether a reward was earned. */
    fun addCallbacks(onDismissed: () -> Unit, onClicked: () -> Unit, onShown: (Boolean) -> Unit) =
        YKAdObject.addCallbacks(this, {}, onClicked) { onDismissed(); onShown(it) }
}
