/*
 * Handles a click on the pet widget. It reports the click with the mode and home pair from the
 * host, picks a deep link by template type, and starts MainActivity with that link as its data.
 */
package app.widget.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solrania.MainActivity
import com.solrania.appwidget.entity.PetWidgetInfo
import com.solrania.appwidget.entity.WidgetTemplateType
import com.solrania.appwidget.entity.templateType
import app.util.StatReporter
import kotlin.jvm.internal.Lambda

// Click action of the pet widget: reports the click and opens the app at the page for the template
internal class WidgetClickAction (
    private val host: PetWidget,
    private val widgetInfo: PetWidgetInfo?,
    private val context: Context
): Lambda<Unit>(0), Function0<Unit> {
    override final fun invoke() {
        val (mode, home) = host.getPetStatusPair(widgetInfo)
        StatReporter.reportStat("widget_desktop_click", "mode" to mode, "home" to home)
        // Only Chat and TaskUnComplete have their own pages; a null widgetInfo or any other type
        // opens the root link.
        val uri = when (widgetInfo?.templateType) {
            WidgetTemplateType.Chat -> Uri.parse("solrania://jump.to/pet_chat?action=widget")
            WidgetTemplateType.TaskUnComplete -> Uri.parse("solrania://jump.to/pet_level?action=widget")
            else -> Uri.parse("solrania://jump.to/?action=widget")
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            // A new task is needed because the context may not be an Activity; this assignment
            // replaces any other flags.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            data = uri
        }
        context.startActivity(intent);
    }
}
