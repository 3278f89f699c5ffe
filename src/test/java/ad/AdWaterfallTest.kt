/*
 * Tests AdLoader directly, with no show gate. The placement is named wf, its config lists the
 * given admob units, and loads go through an ActivityHost on a fresh AdTestApp's activity. Units
 * put in AdsStandIn.noFillUnits do not fill, which shows whether the next unit is asked. Replacing
 * the clock in ClockHolder moves time forward for the cache check.
 */
package ad

import ad.logic.AdLoader
import ad.model.AdUnitConfig
import ad.model.YKAdPlacementConfig
import com.google.android.gms.ads.AdsStandIn
import com.lyft.kronos.KronosClock
import host.ActivityHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.solrania.waitFor
import org.robolectric.RobolectricTestRunner
import server.AppServer
import timesync.ClockHolder

/** AdLoader: one placement's waterfall over its units, and the loaded ads it keeps for an hour. */
@RunWith(RobolectricTestRunner::class)
class AdWaterfallTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { AppServer.shared }
    }

    private fun config(vararg units: String) =
        YKAdPlacementConfig("wf", "interstitial", units.map { AdUnitConfig(it, "admob").apply { placement = "wf"; format = "interstitial" } })

    /**
     * Starts a load, waits for its callback and returns the loader with the filled flag; the
     * assertion fails the test when no callback arrives.
     */
    private fun load(app: AdTestApp, vararg units: String): Pair<AdLoader, Boolean> {
        val loader = AdLoader(AdPlacement(AdFormat.INTERSTITIAL, "wf"))
        var result: Boolean? = null
        loader.loadAd(ActivityHost(app.activity), config(*units)) { result = it }
        assertTrue(waitFor { result != null })
        return loader to result!!
    }

    @Test
    fun nextUnitIsAskedWhenOneFails() {
        val app = AdTestApp()
        AdsStandIn.noFillUnits += listOf("wf-a", "wf-c")
        val (loader, filled) = load(app, "wf-a", "wf-b")
        assertTrue(filled)
        assertEquals("wf-b", loader.pollCachedAd()!!.adUnit.id)
        // Polling takes the ad out of the loader, so a second poll finds nothing.
        assertNull(loader.pollCachedAd())
        assertFalse(load(app, "wf-a", "wf-c").second)

        // A callback that loads again after a failure (a retry) gets that load's result.
        val retry = AdLoader(AdPlacement(AdFormat.INTERSTITIAL, "wf"))
        var retried: Boolean? = null
        retry.loadAd(ActivityHost(app.activity), config("wf-a")) {
            if (!it) retry.loadAd(ActivityHost(app.activity), config("wf-b")) { filled -> retried = filled }
        }
        assertTrue(waitFor { retried == true })
    }

    @Test
    fun loadedAdExpiresAfterAnHour() {
        val (loader, _) = load(AdTestApp(), "wf-b")
        assertTrue(loader.hasCachedAd())
        val clock = ClockHolder.kronosClock!!
        // Delegates every other call to the real clock, but reports one hour and 1 ms later, just
        // past the hour a loaded ad is kept. The finally block restores the real clock for later
        // tests.
        ClockHolder.kronosClock = object : KronosClock by clock {
            override fun getCurrentTimeMs() = clock.getCurrentTimeMs() + 3_600_001L
        }
        try {
            assertFalse(loader.hasCachedAd())
        } finally {
            ClockHolder.kronosClock = clock
        }
    }
}
