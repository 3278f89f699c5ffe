package app.widget.ui

import androidx.compose.runtime.Composable
import com.solrania.appwidget.entity.PetWidgetInfo
import kotlin.jvm.internal.Lambda

// Recomposition lambda that calls showPetStatus() again
internal class PetWidgetContentLambda (
    private val host: PetWidget,
    private val parent: PetWidget,
    private val widgetInfo: PetWidgetInfo,
    private val changedFlags: Int
): Lambda<Unit>(0), Function0<Unit> {
    @Composable
    override final fun invoke() {
        // Shows the status again for the captured widgetInfo, on the captured widget.
        parent.showPetStatus(widgetInfo)
    }
}
