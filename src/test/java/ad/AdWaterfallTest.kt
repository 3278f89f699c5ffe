package ad

import ad.logic.AdLoader
import N5.AdUnitConfig
import N5.YKAdPlacementConfig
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

    private fun load(app: AdTestApp, vararg units: String): Pair<AdLoader, Boolean> {
        val loader = AdLoader(AdPlacement(AdFormat.INTERSTITIAL, "wf"))
        val config = YKAdPlacementConfig("wf", "interstitial", units.map { AdUnitConfig(it, "admob").apply { placement = "wf"; format = "interstitial" } })
        var result: Boolean? = null
        loader.loadAd(ActivityHost(app.activity), config) { result = it }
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
        assertNull(loader.pollCachedAd())
        assertFalse(load(app, "wf-a", "wf-c").second)
    }

    @Test
    fun loadedAdExpiresAfterAnHour() {
        val (loader, _) = load(AdTestApp(), "wf-b")
        assertTrue(loader.hasCachedAd())
        val clock = ClockHolder.kronosClock!!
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
