/*
 * Draws the pet widget as stacked full-size layers inside the parent Box. Background images come
 * first, chosen by the template flag. Then either the pet content, foreground images and a top
 * status box, or a bottom-aligned fallback text. The MutableState flag is shared with
 * PetWidgetContent and handed on to composePetContent, so it is read again after that call instead
 * of reusing the earlier local value.
 */
package app.widget.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import com.solrania.appwidget.entity.PetInfo
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.User
import com.solrania.appwidget.entity.WidgetTemplateType
import com.solrania.appwidget.entity.background
import com.solrania.appwidget.entity.foreground
import kotlin.jvm.internal.Lambda

// Layers of the pet widget: background images, pet content or fallback text, foreground images
internal class PetLayerContent (
    private val useNormalTemplate: MutableState<Boolean>,
    private val user: User?,
    private val widgetInfo: PetWidgetInfo?,
    private val widgetHost: PetWidget,
    private val glanceId: GlanceId,
    private val petInfo: PetInfo?
): Lambda<Unit>(0), Function0<Unit> {
    @Composable
    override final fun invoke() {
            // This local copy shadows the field and is read once here for the background choice
            // only; later checks use this.useNormalTemplate.value.
            val useNormalTemplate = useNormalTemplate.value
            // With the normal template, the ids come from the user's furniture ids, which are null
            // when no user was loaded; otherwise the extension on widgetInfo is used, even when
            // widgetInfo is null.
            val background = (if (useNormalTemplate)
                WidgetTemplateType.Normal.backgroundIds(user?.furnitureIds)
            else
                widgetInfo.background(user?.furnitureIds))
            // Children of a Glance Box are stacked in order, so later ids are drawn over earlier
            // ones.
            for (id in background)
                Image(ImageProvider(id), null,
                    GlanceModifier.fillMaxSize().cornerRadius(16f.dp),
                    ContentScale.Crop
                )
            // Runs on every pass, before the pet-or-fallback choice.
            val appWidgetId = GlanceAppWidgetManager(LocalContext.current).getAppWidgetId(glanceId)
            // The refresh is reported with both the resolved app widget id and the possibly null
            // widgetInfo.
            widgetHost.reportRefresh(appWidgetId, widgetInfo)
            // The size unit scales the fallback padding and is passed to the status box.
            val unit = widgetHost.getSizeUnit()
            // Pet content needs both a non-normal template and a non-null petInfo. Otherwise the
            // fallback text is shown.
            if (!this.useNormalTemplate.value && petInfo != null) {
                widgetHost.composePetContent(
                    widgetInfo,
                    this.useNormalTemplate,
                    appWidgetId
                )
                // The state is read again after composePetContent has received it; if it is true
                // by now, no foreground images are drawn.
                val foreground = if (this.useNormalTemplate.value) arrayOf<Int>() else widgetInfo.foreground
                for (id in foreground)
                    Image(
                        ImageProvider(id),
                        null,
                        GlanceModifier.fillMaxSize().cornerRadius(16f.dp),
                        ContentScale.Crop
                    )
                // Placed last so the status box sits above the pet and the foreground images.
                Box(
                    GlanceModifier.fillMaxSize(),
                    Alignment.TopCenter,
                    PetStatusBoxContent(unit, widgetHost, widgetInfo)
                )
            }
            else
            {
                val widgetSize = LocalSize.current
                // Less bottom padding in landscape-shaped widgets
                val bottomPadding = unit * (if (widgetSize.width.value > widgetSize.height.value) 0.1f else 0.3f)
                Box(
                    GlanceModifier.fillMaxSize().padding(bottom = bottomPadding.dp),
                    Alignment.BottomCenter,
                    NoDataTextContent(widgetHost)
                )
            }
    }
}
