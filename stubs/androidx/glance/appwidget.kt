// Stand-in for androidx.glance.appwidget: GlanceAppWidget, provideContent, updateAll, the receiver and the manager, AndroidRemoteViews, cornerRadius. A widget's screen is the node tree of its last composition (GlanceAppWidgetManager.rendered).
package androidx.glance.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.Emittable
import androidx.glance.EmittableRemoteViews
import androidx.glance.Emitter
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.ActionModifier
import androidx.glance.action.LambdaAction
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

data class AppWidgetId(val appWidgetId: Int) : GlanceId

private class GlanceSession(val context: Context, val appWidgetId: Int) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<GlanceSession>

    /** The widget's size: its options' minimum size, else its provider's, in dp. */
    fun size(): DpSize {
        val manager = AppWidgetManager.getInstance(context)
        val options = manager.getAppWidgetOptions(appWidgetId)
        val info = manager.getAppWidgetInfo(appWidgetId)
        val density = context.resources.displayMetrics.density
        val width = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)?.takeIf { it > 0 }
            ?: info?.minWidth?.takeIf { it > 0 }?.let { (it / density).toInt() } ?: 110
        val height = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)?.takeIf { it > 0 }
            ?: info?.minHeight?.takeIf { it > 0 }?.let { (it / density).toInt() } ?: 110
        return DpSize(width.dp, height.dp)
    }
}

abstract class GlanceAppWidget {
    abstract suspend fun provideGlance(context: Context, id: GlanceId)

    suspend fun update(context: Context, id: GlanceId) {
        withContext(GlanceSession(context, (id as AppWidgetId).appWidgetId)) { provideGlance(context, id) }
    }
}

/** Composes [content] for the widget that provideGlance is called for, and keeps its tree. */
suspend fun GlanceAppWidget.provideContent(content: @Composable () -> Unit) {
    val session = coroutineContext[GlanceSession] ?: error("provideContent is called from provideGlance only")
    val size = session.size()
    val root = Emittable("Widget ${session.appWidgetId} ${size.width}x${size.height}")
    Composition().compose {
        root.children.clear()
        Emitter.inside(Emitter.Frame(session.context, size, root), content)
    }
    // Here provideContent returns once this tree is stored, whereas Glance's provideContent
    // returns Nothing and keeps the session recomposing until it is cancelled.
    GlanceAppWidgetManager.rendered[session.appWidgetId] = root
}

suspend fun GlanceAppWidget.updateAll(context: Context) {
    GlanceAppWidgetManager(context).getGlanceIds(javaClass).forEach { update(context, it) }
}

abstract class GlanceAppWidgetReceiver : AppWidgetProvider() {
    abstract val glanceAppWidget: GlanceAppWidget

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // runBlocking holds the broadcast thread until every widget is composed, whereas Glance's
        // receiver runs the update in a coroutine through goAsync.
        runBlocking { appWidgetIds.forEach { glanceAppWidget.update(context, AppWidgetId(it)) } }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Only the kept tree is dropped here, whereas Glance's receiver also deletes the stored
        // state of each removed widget.
        appWidgetIds.forEach { GlanceAppWidgetManager.rendered.remove(it) }
    }
}

class GlanceAppWidgetManager(private val context: Context) {
    /** The ids of the placed widgets whose receiver (in the manifest) provides [provider]. */
    suspend fun <T : GlanceAppWidget> getGlanceIds(provider: Class<T>): List<GlanceId> {
        val receivers = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_RECEIVERS).receivers ?: return emptyList()
        val manager = AppWidgetManager.getInstance(context)
        return receivers.filter {
            runCatching {
                (Class.forName(it.name).getDeclaredConstructor().newInstance() as? GlanceAppWidgetReceiver)
                    ?.glanceAppWidget?.javaClass == provider
            }.getOrDefault(false)
        }.flatMap { manager.getAppWidgetIds(ComponentName(context, it.name)).map(::AppWidgetId) }
    }

    fun getAppWidgetId(glanceId: GlanceId): Int = (glanceId as AppWidgetId).appWidgetId

    companion object {
        /** Stand-in only: what each widget shows now, by app widget id. */
        val rendered = ConcurrentHashMap<Int, Emittable>()

        /** Stand-in only: a click on the widget runs its clickable action; false if it has none. */
        fun click(appWidgetId: Int): Boolean {
            val action = rendered[appWidgetId]?.find(ActionModifier::class.java)?.action as? LambdaAction ?: return false
            action.block()
            return true
        }
    }
}

@Composable
fun AndroidRemoteViews(remoteViews: RemoteViews, modifier: GlanceModifier = GlanceModifier) =
    Emitter.emit(EmittableRemoteViews(remoteViews, modifier))

private class CornerRadiusModifier(val radius: Dp) : GlanceModifier.Element {
    override fun toString() = "cornerRadius=$radius"
}

fun GlanceModifier.cornerRadius(radius: Dp): GlanceModifier = then(CornerRadiusModifier(radius))
