/*
 * A zero-argument composable lambda that calls the widget's showPetStatus with the stored info. A
 * null info draws nothing.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import com.solrania.appwidget.entity.PetWidgetInfo
import kotlin.jvm.internal.Lambda

// Box content that calls showPetStatus()
internal class PetStatusContent (
    private val host: PetWidget,
    private val widgetInfo: PetWidgetInfo?
): Lambda<Unit>(0), Function0<Unit> {
    @Composable
    override final fun invoke() {
            host.showPetStatus(widgetInfo)
    }
}
