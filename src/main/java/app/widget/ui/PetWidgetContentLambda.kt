package app.widget.ui

import com.solrania.appwidget.entity.PetWidgetInfo
import kotlin.jvm.internal.Lambda
import m.g_2

// Recomposition lambda that calls showPetStatus() again
internal class PetWidgetContentLambda (
    @JvmField
    private val host: PetWidget,
    @JvmField
    private val parent: PetWidget,
    @JvmField
    private val widgetInfo: PetWidgetInfo,
    @JvmField
    private val changedFlags: Int
): Lambda<Unit>(2), Function2<g_2, Int, Unit> {
    override final fun invoke(
        composeHost: g_2,
        flag: Int
    ) {
        // Sends the captured changedFlags with bit 0b0001 set. The flag argument passed to invoke
        // is never used.
        host.showPetStatus(parent, widgetInfo, composeHost, changedFlags or 0b0001)
    }
}
