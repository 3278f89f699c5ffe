package com.solrania

import app.adjust.AdjustParse
import app.mellalix.NetStatus
import app.mellalix.NetworkType
import app.mellalix.Params
import app.platform.Sdk
import app.platform.getChannelName
import app.sign.isSameCycle
import app.util.AppContextHolder
import app.util.KeyValueStore
import app.util.LocaleConfig
import co.touchlab.kermit.Severity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import l6.YKLogFileWriter
import logging.AdLog
import logging.LogCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Locale
import java.util.UUID

/** Issue 3: what MainApplication's Sdk.init starts. */
@RunWith(RobolectricTestRunner::class)
class CoreStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun startRunsSdkInitAndTracksActivities() {
        assertEquals("app", Sdk.getChannelName())
        assertTrue(Sdk.config.activeCfg.channelParse.any { it is AdjustParse })
        noActivityStarted()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(loggedLines().any { "enter foreground" in it })
        activity.pause().stop().destroy()
        assertTrue(waitFor { loggedLines().any { "enter background" in it } })
    }

    @Test
    fun commonParamsHoldDeviceValuesAndUpdates() {
        Params.update(mapOf("uid" to "42"))
        val params = Params.collectParams()
        assertEquals("com.solrania", params["pkg"])
        assertEquals("1.0", params["ver"])
        assertEquals("android", params["pf"])
        assertEquals("42", params["uid"])
    }

    @Test
    fun networkStatusFollowsConnectivity() {
        network(false)
        assertEquals(NetworkType.NoNetwork, NetStatus.networkType)
        val connected = CoroutineScope(Dispatchers.IO).async { NetStatus.awaitConnected() }
        Dart.idle(300)
        assertFalse(connected.isCompleted)
        network(true)
        assertEquals(NetworkType.Wifi, NetStatus.networkType)
        assertTrue(waitFor { connected.isCompleted })
        assertEquals("wifi", Params.collectParams()["net"])
    }

    @Test
    fun loggedLineReachesTheLogFile() {
        val marker = UUID.randomUUID().toString()
        AdLog.info(LogCategory.DEVICE, "line $marker")
        val dir = File(app.filesDir, "ykit/log/app")
        assertTrue(waitFor(15_000) { dir.listFiles().orEmpty().any { marker in it.readText() } })
    }

    @Test
    fun logCleanupKeepsTheNewestFiles() {
        val out = File(app.filesDir, "cleanup")
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
        val dir = File(out, "app").apply { mkdirs() }
        (1..31).forEach { File(dir, "$today-app-$it.log").writeText("old $it\n") }
        YKLogFileWriter(out.path, Severity.Info).log(Severity.Info, "new", "t", null)
        assertTrue(waitFor { !File(dir, "$today-app-1.log").exists() })
        assertTrue(File(dir, "$today-app-2.log").exists())
        assertTrue(waitFor { "new" in File(dir, "$today-app-31.log").readText() })
    }

    @Test
    fun sameCycleIsTheSameLocalDay() {
        val now = System.currentTimeMillis()
        assertTrue(isSameCycle(Clock.System, now))
        assertFalse(isSameCycle(Clock.System, now - 2 * 24 * 3600_000L))
    }

    @Test
    fun changeLocaleStoresTheLanguageAndSwitchesTheAppContext() {
        LocaleConfig.changeLocale(app, "de")
        assertEquals(Locale("de"), LocaleConfig.currentLocale)
        assertEquals("de", KeyValueStore.getString("language"))
        assertEquals("de", AppContextHolder.getContext().resources.configuration.locales[0].language)
    }
}
