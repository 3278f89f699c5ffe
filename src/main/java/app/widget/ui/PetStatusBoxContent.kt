/*
 * A zero-argument composable lambda. It draws a top-centred square box of size dp and fills it
 * with the status content for the same widget and info.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.size
import com.solrania.appwidget.entity.PetWidgetInfo
import kotlin.jvm.internal.Lambda

// Box content sized by the widget's size unit, holding the pet status
internal class PetStatusBoxContent (
    private val size: Float,
    private val host: PetWidget,
    private val widgetInfo: PetWidgetInfo?
): Lambda<Unit>(0), Function0<Unit> {
    @Composable
    override final fun invoke() {
            // The status content is the box's content lambda, so showPetStatus draws inside this
            // box.
            Box(
                GlanceModifier.size(size.dp),
                Alignment.TopCenter,
                PetStatusContent(host, widgetInfo)
            )
    }
}
