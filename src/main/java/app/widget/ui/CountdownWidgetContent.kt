package app.widget.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.solrania.R
import com.solrania.appwidget.WidgetCountdownService
import kotlin.jvm.internal.Lambda
import m.g_2
import b0.r_2

// Row content of the countdown widget: icon, spacer and the remote countdown list
internal class CountdownWidgetContent (
    @JvmField
    private val context: Context,
    @JvmField
    private val appWidgetId: Int,
    @JvmField
    private val countDownModel: Int
): Lambda<Unit>(3), Function3<r_2, g_2, Int, Unit> {
    override final fun invoke(
        rowScope: r_2,
        composeHost: g_2,
        changeId: Int
    ) {
        val iconSize = 22f
        T.t_2.a(T.a_2(2131231043), null, b0.t_2.d(T.q_2.a_5, iconSize), 0, null, composeHost, 56, 24)
        b0.u_2.a(b0.t_2.e(T.q_2.a_5, 2f), composeHost, 0, 0)
        composeHost.o(2076193634)
        var remembered = composeHost.p()
        // The RemoteViews and its adapter intent are built only when p() returns g_2.a_2.a().
        // Otherwise the value p() returned is cast and reused.
        if (remembered === g_2.a_2.a()) {
            remembered = RemoteViews(context.packageName, R.layout.appwidget_countdown).apply {
                val intent = Intent(context, WidgetCountdownService::class.java).apply {
                    // The widget id goes out under both the platform key and
                    // "remoteAdapterAppWidgetId".
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra(
                        "remoteAdapterAppWidgetId", appWidgetId
                    )
                    // countDownModel is sent as "countdown_base", and the style is always 1.
                    putExtra("countdown_base", countDownModel)
                    val style = 1;
                    putExtra(
                        "countdown_style",
                        style
                    )
                    // toUri below encodes the extras into the data URI. The nonce therefore makes
                    // each built intent's data differ, so filterEquals does not match one built
                    // for another widget.
                    putExtra("nonce", p6.a_2.b(v8.a_2.a) / 1000)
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
            composeHost.k(remembered)
        }
        val remoteViews = remembered as RemoteViews
        composeHost.t()
        V.b_2.b(
            remoteViews,
            b0.t_2.c(T.q_2.a_5, iconSize).d(
                b0.v_2(g0.c_2.e_2.a)
            ),
            composeHost, 8, 0
        )
    }
}
