/*
 * Checks, under Robolectric, what the application start sets up: the SDK's channel name and its
 * Adjust parser, the foreground and background lines logged as MainActivity starts and stops, a
 * network status that follows simulated Wi-Fi, log-file cleanup, and the same-day cycle check.
 */
package com.solrania

import app.adjust.AdjustParse
import app.mellalix.NetStatus
import app.mellalix.NetworkType
import app.mellalix.Params
import app.platform.Sdk
import app.platform.getChannelName
import app.sign.isSameCycle
import co.touchlab.kermit.Severity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import logfile.YKLogFileWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Issue 3: what MainApplication's Sdk.init starts. */
@RunWith(RobolectricTestRunner::class)
class CoreStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun startRunsSdkInitAndTracksActivities() {
        assertEquals("app", Sdk.getChannelName())
        assertTrue(Sdk.config.activeCfg.channelParse.any { it is AdjustParse })
        // The started-activity count survives from earlier tests, so it is reset here to make this
        // start count as entering the foreground.
        noActivityStarted()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(loggedLines().any { "enter foreground" in it })
        activity.pause().stop().destroy()
        // The background line is logged only after destroy, so the test waits for it while the
        // looper runs.
        assertTrue(waitFor { loggedLines().any { "enter background" in it } })
    }

    @Test
    fun networkStatusFollowsConnectivity() {
        network(false)
        assertEquals(NetworkType.NoNetwork, NetStatus.networkType)
        // awaitConnected runs on IO so that the test thread stays free to drive the looper. After
        // 300 ms with no network, it must still be pending.
        val connected = CoroutineScope(Dispatchers.IO).async { NetStatus.awaitConnected() }
        Dart.idle(300)
        assertFalse(connected.isCompleted)
        network(true)
        assertEquals(NetworkType.Wifi, NetStatus.networkType)
        assertTrue(waitFor { connected.isCompleted })
        // Once Wi-Fi is up, the collected request params report "wifi" under the key "net".
        assertEquals("wifi", Params.collectParams()["net"])
    }

    @Test
    fun logCleanupKeepsTheNewestFiles() {
        val out = File(app.filesDir, "cleanup")
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
        val dir = File(out, "app").apply { mkdirs() }
        (1..31).forEach { File(dir, "$today-app-$it.log").writeText("old $it\n") }
        YKLogFileWriter(out.path, Severity.Info).log(Severity.Info, "new", "t", null)
        // The test expects the file numbered 1 to be removed and file 2 to remain, while the new
        // line lands in the file numbered 31.
        assertTrue(waitFor { !File(dir, "$today-app-1.log").exists() })
        assertTrue(File(dir, "$today-app-2.log").exists())
        assertTrue(waitFor { "new" in File(dir, "$today-app-31.log").readText() })
    }

    @Test
    fun sameCycleIsTheSameLocalDay() {
        val now = System.currentTimeMillis()
        assertTrue(isSameCycle(Clock.System, now))
        // A point two days back is another local day in any time zone, whereas the current instant
        // is the same day.
        assertFalse(isSameCycle(Clock.System, now - 2 * 24 * 3600_000L))
    }
}
