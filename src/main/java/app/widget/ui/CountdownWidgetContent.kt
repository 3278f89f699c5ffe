package app.widget.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.solrania.R
import com.solrania.appwidget.WidgetCountdownService
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import app.sign.syncedTimeMs
import kotlin.jvm.internal.Lambda
import kotlinx.datetime.Clock.System as SystemTimeSource

// Row content of the countdown widget: icon, spacer and the remote countdown list
internal class CountdownWidgetContent (
    private val context: Context,
    private val appWidgetId: Int,
    private val countdownBase: Int
): Lambda<Unit>(1), Function1<RowScope, Unit> {
    @Composable
    override final fun invoke(
        rowScope: RowScope
    ) {
        val iconSize = 22f
        Image(ImageProvider(R.drawable.icon_clock), null, GlanceModifier.size(iconSize.dp))
        Spacer(GlanceModifier.width(2f.dp))
        // The RemoteViews and its adapter intent are built once, then the remembered one is
        // reused.
        val remoteViews = remember {
            RemoteViews(context.packageName, R.layout.appwidget_countdown).apply {
                val intent = Intent(context, WidgetCountdownService::class.java).apply {
                    // The widget id goes out under both the platform key and
                    // "remoteAdapterAppWidgetId".
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra(
                        "remoteAdapterAppWidgetId", appWidgetId
                    )
                    // countdownBase is sent as "countdown_base", and the style is always 1.
                    putExtra("countdown_base", countdownBase)
                    putExtra(
                        "countdown_style",
                        1
                    )
                    // toUri below encodes the extras into the data URI. The nonce therefore makes
                    // each built intent's data differ, so filterEquals does not match one built
                    // for another widget.
                    putExtra("nonce", syncedTimeMs(SystemTimeSource) / 1000)
                    // Unique data so the intent is not treated as equal to another widget's
                    data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME));
                }

                // Binds lv_countdown to WidgetCountdownService through this intent.
                setIntent(
                    R.id.lv_countdown,
                    "setRemoteViewsAdapter",
                    intent
                )
            }
        }
        AndroidRemoteViews(
            remoteViews,
            GlanceModifier.height(iconSize.dp).fillMaxWidth()
        )
    }
}
