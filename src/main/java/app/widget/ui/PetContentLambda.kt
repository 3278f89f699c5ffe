package app.widget.ui

import com.solrania.appwidget.entity.PetWidgetInfo
import kotlin.jvm.internal.Lambda
import m.g_2

// Box content that calls showPetStatus()
internal class PetContentLambda (
    @JvmField
    private val host: PetWidget,
    @JvmField
    private val widgetInfo: PetWidgetInfo?
): Lambda<Unit>(2), Function2<g_2, Int, Unit> {
    override final fun invoke(
        composeHost: g_2,
        changeId: Int
    ) {
        // When bits 0b1011 of changeId equal 0b0010 and d() is true, r() runs instead of
        // showPetStatus().
        if ((changeId and 0b1011) == 0b0010 && composeHost.d())
            composeHost.r()
        else
            host.showPetStatus(host, widgetInfo, composeHost, 0b1000000)
    }
}
