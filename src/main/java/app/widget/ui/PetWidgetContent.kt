/*
 * Builds the root of the pet widget on each composition. Widget info and user are loaded from
 * files, the template flag is derived from whether widget info exists, and a transparent, rounded,
 * clickable Box is built. The loaded data, the flag and the glance id are then handed to
 * PetLayerContent, which draws the layers.
 */
package app.widget.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.action
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.unit.ColorProvider
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.User
import kotlin.jvm.internal.Lambda

// Root content of the pet widget: a clickable box holding the widget layers
internal class PetWidgetContent (
    private val context: Context,
    private val widgetHost: PetWidget,
    private val glanceId: GlanceId
): Lambda<Unit>(0), Function0<Unit> {
    @Composable
    override final fun invoke() {
            val widgetInfo = PetWidgetInfo.loadFromFile(context)
            // A null widgetInfo gives a null petInfo and a true flag, so the layers fall back to
            // the no-data text.
            val petInfo = widgetInfo?.petInfo
            val user = User.loadFromFile(context);
            // The flag is rebuilt from widgetInfo == null when widgetInfo changed or nothing
            // was stored. Otherwise the stored state keeps its current value.
            val useNormalTemplate = remember(widgetInfo) { mutableStateOf(widgetInfo == null) }
            // Same 16dp corner radius as the layer images, so the click area and images share one
            // outline.
            val background = GlanceModifier.fillMaxSize().background(ColorProvider(Color.Transparent)).cornerRadius(
                16f.dp
            )
            // The click action keeps the widgetInfo loaded in this pass and sends it to the click
            // report.
            val clickAction = WidgetClickAction(widgetHost, widgetInfo, context)
            val action = action(block = clickAction)
            val modifier = background.clickable(action)
            Box(
                modifier,
                content = PetLayerContent(useNormalTemplate, user, widgetInfo, widgetHost, glanceId, petInfo)
            )
    }
}
