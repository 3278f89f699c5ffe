// Stand-in for androidx.glance.appwidget.state: updateAppWidgetState.
package androidx.glance.appwidget.state

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.state.GlanceStateDefinition

/**
 * A GlanceId that is not an AppWidgetId throws ClassCastException here, where Glance throws
 * IllegalArgumentException.
 */
suspend fun <T> updateAppWidgetState(
    context: Context,
    definition: GlanceStateDefinition<T>,
    glanceId: GlanceId,
    updateState: suspend (T) -> T,
): T = definition.getDataStore(context, "appWidget-${(glanceId as AppWidgetId).appWidgetId}").updateData(updateState)
