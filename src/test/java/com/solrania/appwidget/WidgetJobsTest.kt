package com.solrania.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.util.KeyValueStore
import com.solrania.R
import com.solrania.appwidget.worker.ImageWorker
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import server.APP_NAME
import server.WIDGET_WEATHER
import java.net.InetSocketAddress

/** One test per job of the pet widget, each through the launcher's broadcasts and the app's own code. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetJobsTest : WidgetTesting() {
    /**
     * The pet info job is enqueued as unique work named PetInfoWorker. get() reads the list as it
     * stands at that moment, and last() is its latest entry.
     */
    private fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PetInfoWorker").get()

    @Test
    fun renderDrawsTheLayersFramesAndBubble() {
        at(14)
        launcher.add(21)
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 21)
        // With no user file written yet, the widget falls back to the normal background and asks
        // for permission.
        assertTrue(tree(21), "Image background_normal" in tree(21) && string(R.string.request_permission) in tree(21))

        user()
        // A work end one hour ahead puts the pet at work, so the work template is expected: clock
        // icon, pet image stack and the work poster text.
        pets(pet(workEnd = nowS + 3600))
        frames("workNormal")
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 21)
        val shown = tree(21)
        // The furniture ids written by user() appear as images in the rendered tree.
        assertTrue(shown, "Image christmas_sky" in shown && "Image heaven_grass" in shown && "Image icon_clock" in shown)
        assertTrue(shown, "AndroidRemoteViews layout_pet_image_stack" in shown && "ImageView image_view (image)" in shown)
        assertTrue(shown, "Text \"${string(R.string.poster_work_normal)}\"" in shown)
    }

    @Test
    fun clickOpensThePageOfTheTemplate() {
        at(14)
        user()
        frames("chatGoodNews", "happy1", "happy2", "happy3")
        launcher.add(22)
        pets(pet())
        // A message 60 seconds old makes the chat template, whose click opens the pet_chat page.
        file("last_message.json", """{"ctime":${nowS - 60},"msg":"hi"}""")
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 22)
        // Counted before the click so the check below is relative to what earlier tests reported.
        val clicks = stats("widget_desktop_click")
        assertTrue(GlanceAppWidgetManager.click(22))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("solrania://jump.to/pet_chat?action=widget", started.dataString)
        // The page is started from outside an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertTrue(com.solrania.waitUntil { stats("widget_desktop_click") == clicks + 1 })

        // At 7200 seconds old the message no longer counts as recent (see the rules test, where
        // 7199 is Chat), so the click opens the root page.
        file("last_message.json", """{"ctime":${nowS - 7200},"msg":"hi"}""")
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 22)
        GlanceAppWidgetManager.click(22)
        assertEquals("solrania://jump.to/?action=widget", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun lifecycleEnqueuesCountsAndCancels() {
        // Counted first, because enabling must cause exactly one more request to APP_NAME.
        val sent = server.sent(APP_NAME).size
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        // Enabling enqueues the pet info work.
        assertEquals(WorkInfo.State.ENQUEUED, work().last().state)
        assertTrue(com.solrania.waitUntil { server.sent(APP_NAME).size == sent + 1 })

        launcher.add(23)
        val installs = stats("widget_install")
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 23)
        // Two updates of the same widget must still count one install, and installed_23 holds the
        // widget id.
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, 23)
        assertEquals(23, KeyValueStore.getInt("installed_23"))
        assertTrue(com.solrania.waitUntil { stats("widget_install") == installs + 1 })
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, 23)
        // Deleting the widget sets its key to -1.
        assertEquals(-1, KeyValueStore.getInt("installed_23"))

        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        // Disabling cancels every entry of the unique work.
        assertTrue(work().all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun refreshFetchesWritesAndRedraws() {
        // At 7:30 the weather rules apply, so the rain data below selects the rain background.
        at(7)
        user()
        // The request sends the coordinates to six decimals: 13.4049541 becomes "13.404954", while
        // 52.520008 stays as it is.
        file("weather.json", """{"is_open":true,"select_longitude":13.4049541,"select_latitude":52.520008,"use_fahrenheit":false}""")
        frames("weatherRainSnow")
        launcher.add(24)
        launcher.broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        assertTrue(read("pet_list.json")!!, "\"name\":\"Mochi\"" in read("pet_list.json")!!)
        assertEquals("""{"day_exp":9,"day_limit":10}""", read("task.json"))
        assertTrue(read("weather_info.json")!!, "\"condition\":\"rain\"" in read("weather_info.json")!!)
        assertEquals(mapOf("lon" to "13.404954", "lat" to "52.520008"), server.sent(WIDGET_WEATHER).last().params)
        assertEquals("""{"user_id":"42","display_name":"Neighbour Ben"}""", read("visiting_friend.json"))
        assertTrue(tree(24), "Image background_weather_rain" in tree(24))

        // With the server failing, the periodic work runs again, and task.json must keep the "{}"
        // written here: a failed fetch leaves the file as it is.
        server.failing = true
        file("task.json", "{}")
        (androidx.work.impl.WorkManagerImpl.getInstance(app)).runPeriodicWork()
        assertEquals("{}", read("task.json"))
    }

    @Test
    fun countdownShowsTimeLeftThenAsksForARefresh() {
        // The synced clock is at 1_000_000_000 seconds, and the countdown base is 3700 seconds
        // later, so the time left reads 1:01:40.
        clockAt(1_000_000_000_000)
        launcher.add(25)
        val intent = Intent(app, WidgetCountdownService::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 25).putExtra("countdown_base", 1_000_003_700).putExtra("countdown_style", 1)
        val factory = Robolectric.buildService(WidgetCountdownService::class.java, intent).create().get().onGetViewFactory(intent)
        factory.onCreate()
        // The factory returns RemoteViews; applying them gives the TextView that shows the time
        // left.
        val view = factory.getViewAt(0)!!.apply(app, null) as android.widget.TextView
        assertEquals("01:01:40", view.text.toString())

        val before = work().size
        // With the clock exactly at the base, no time is left: getViewAt returns null and a
        // broadcast to PetAppWidgetReceiver with focus=true is sent.
        clockAt(1_000_003_700_000)
        assertEquals(null, factory.getViewAt(1))
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(ComponentName(app, PetAppWidgetReceiver::class.java), sent.component)
        assertTrue(sent.getBooleanExtra("focus", false))
        // Idling the main looper lets the receiver handle the broadcast, which enqueues one more
        // work entry.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(before + 1, work().size)
    }

    @Test
    fun imageIsDownloadedAndStoredForEveryWidget() {
        // Port 0 lets the system pick a free port; only /pet.png is served, with the test PNG.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/pet.png") { it.sendResponseHeaders(200, PNG.size.toLong()); it.responseBody.use { b -> b.write(PNG) } }
            start()
        }
        try {
            launcher.add(26)
            val url = "http://127.0.0.1:${http.address.port}/pet.png"
            val manager = WorkManager.getInstance(app)
            val good = OneTimeWorkRequest.Builder(ImageWorker::class.java).setInputData(Data.Builder().putString("url", url).build()).build()
            manager.enqueue(good)
            // The worker is expected to have succeeded by the time its info is read right after
            // enqueue.
            assertEquals(WorkInfo.State.SUCCEEDED, manager.getWorkInfoById(good.id).get()!!.state)
            // The worker keeps, in the widget's own preferences file "appWidget-26", the url
            // mapped to a content uri under the file provider's image_cache.
            val uri = app.getSharedPreferences("appWidget-26", 0).getString(url, null)!!
            assertTrue(uri, uri.startsWith("content://com.solrania.fileprovider/image_cache/"))
            // The bytes read back through the content resolver must equal the bytes served.
            assertEquals(PNG.toList(), app.contentResolver.openInputStream(android.net.Uri.parse(uri))!!.readBytes().toList())

            val bad = OneTimeWorkRequest.Builder(ImageWorker::class.java)
                .setInputData(Data.Builder().putString("url", "http://127.0.0.1:${http.address.port}/missing.png").build()).build()
            manager.enqueue(bad)
            val info = manager.getWorkInfoById(bad.id).get()!!
            // No context is registered for /missing.png, so the server answers 404, and the work
            // ends FAILED after 10 run attempts.
            assertEquals(WorkInfo.State.FAILED to 10, info.state to info.runAttemptCount)
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            http.stop(0)
        }
    }
}
