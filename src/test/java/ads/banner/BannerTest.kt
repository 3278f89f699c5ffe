/*
 * Drives banner ads through the Flutter engine of a resumed MainActivity, over the channels Dart
 * uses: a pigeon loadAd message, a platform view created over flutter/platform_views, and the
 * messages the engine sends back to Dart. Each test builds its own activity and engine and uses
 * its own widget ids.
 */
package ads.banner

import ad.mediation.AdLoadResult
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdsStandIn
import com.solrania.Dart
import com.solrania.MainActivity
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Banner ads from Dart: IBannerAdApi.loadAd, the "banner_ad" platform view, the banner's events to Dart. */
@RunWith(RobolectricTestRunner::class)
class BannerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = Dart(activity.flutterEngine!!)

    /**
     * Sends the widget id, the unit and 50 as the pigeon arguments; the reply is the list as Dart
     * decodes it.
     */
    private fun load(widgetId: String, unit: String) = dart.send("dev.flutter.pigeon.solrania.IBannerAdApi.loadAd", listOf(widgetId, unit, 50))

    /** What Dart's platform view widget does: create view [id] of type "banner_ad" with the widget id. */
    private fun view(id: Int, widgetId: String): android.view.View? {
        // Encodes the params map with StandardMessageCodec and copies the written bytes into an
        // array. Flip sets the limit to the written length, so get reads exactly those bytes, the
        // form the create call carries its params in.
        val params = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("widgetId" to widgetId))!!.let { ByteArray(it.position()).also { b -> it.flip().get(b) } }
        assertEquals(id, dart.call("flutter/platform_views", "create", mapOf("id" to id, "viewType" to "banner_ad", "params" to params)))
        return activity.flutterEngine!!.platformViewsController.views[id]!!.getView()
    }

    @Test
    fun loadAnswersLoadedOnceAndTheError() {
        assertEquals(listOf(AdLoadResult(0, "Loaded")), load("load-1", "unit-1"))
        assertEquals(listOf(AdLoadResult(-1, "hasLoaded")), load("load-1", "unit-1"))
        AdsStandIn.noFillUnits += "unit-none"
        try {
            val failed = load("load-2", "unit-none")!! as List<*>
            assertEquals(-1L, (failed[0] as AdLoadResult).code)
            assertTrue("No fill" in (failed[0] as AdLoadResult).msg!!)
        } finally {
            AdsStandIn.noFillUnits -= "unit-none"
        }
    }

    @Test
    fun platformViewShowsTheLoadedBanner() {
        load("view-1", "unit-1")
        assertSame(AdManager.adViews["view-1"], view(1, "view-1"))
        // A widget id with no loaded banner yields a TextView saying params empty rather than an
        // error.
        assertTrue(view(2, "view-unknown") is TextView)
        assertEquals("params empty", (activity.flutterEngine!!.platformViewsController.views[2]!!.getView() as TextView).text)
        // Once the view is disposed, loading the same widget id answers Loaded again instead of
        // hasLoaded.
        dart.call("flutter/platform_views", "dispose", mapOf("id" to 1))
        assertEquals(listOf(AdLoadResult(0, "Loaded")), load("view-1", "unit-1"))
    }

    @Test
    fun bannerEventsReachDart() {
        load("events-1", "unit-1")
        (view(3, "events-1") as AdView).performClick()
        // Keeps the messages whose argument list is this widget id and takes the method name after
        // the last dot, so the events can be compared in order.
        val events = dart.received.filter { it.second == listOf("events-1") }.map { it.first.substringAfterLast('.') }
        assertEquals(listOf("onAdImpression", "onAdClicked", "onAdOpened"), events)
    }
}
