/*
 * Flutter platform view that shows the AdView stored in AdManager.adViews under the widgetId
 * creation parameter. If no view is stored, it shows a white placeholder TextView. dispose drops
 * the map entry, so that id must load again.
 */
package ads.banner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.flutter.plugin.platform.PlatformView

@SuppressLint("SetTextI18n")
class AdPlatformView(
    private val context: Context,
    creationParams: Map<String?, Any?>?
) : PlatformView {
    private val placeholderView =  TextView(context)
    /**
     * Null params give an empty id. A present map needs a String under widgetId, or the cast
     * throws.
     */
    private val widgetId: String =
        if (creationParams == null) "" else creationParams["widgetId"] as String

    override fun getView(): View {
        return AdManager.adViews[widgetId] ?: placeholderView.apply {
            textSize = 36f
            setBackgroundColor(Color.rgb(255, 255, 255))
            text = "params empty"
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
    }

    override fun dispose() {
        if (placeholderView.parent != null && placeholderView.parent is ViewGroup) {
            (placeholderView.parent as ViewGroup).removeView(placeholderView)
        }
        AdManager.adViews.remove(widgetId)
    }
}
