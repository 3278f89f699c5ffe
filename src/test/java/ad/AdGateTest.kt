/*
 * Checks the ad show gates against remote config from the shared AppServer, which the class starts
 * once before its tests. Each test builds an AdTestApp, which makes the user new by setting the
 * install time to now. The first test then turns the user old by back-dating that time in the SDK
 * store. The second test shows that clicks from an earlier day stop counting.
 */
package ad

import ad.logic.AdShowGate
import host.ActivityHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer

/** The show gates, with remote config's app_ad_control from the server stand-in (stubs/server/data.json). */
@RunWith(RobolectricTestRunner::class)
class AdGateTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { AppServer.shared }

        private val yesterday get() = System.currentTimeMillis() - 86_400_000L
    }

    private val p1 = AdPlacement(AdFormat.INTERSTITIAL, "p1")

    @Test
    fun newAndOldUsersHaveTheirOwnSwitchCountAndCooldown() {
        AdTestApp()
        val r3 = AdPlacement(AdFormat.REWARD, "r3")
        assertFalse(AdShowGate.isPlaceEnabled(r3))
        p1.recordShow()
        assertTrue(AdShowGate.canPreload(p1))
        p1.recordShow()
        assertFalse(AdShowGate.canPreload(p1))
        // An install time two days back makes the user old. That enables r3 and moves p1 off the
        // new users' limit of two shows.
        AdTestApp.store.putLong(yesterday - 86_400_000L, "first_install_time")
        assertTrue(AdShowGate.isPlaceEnabled(r3))
        // old users: 5 a day, but 600 s between shows, and the cooldown holds for preloads only
        assertFalse(AdShowGate.canPreload(p1))
        assertTrue(AdShowGate.canShow(p1))
        AdTestApp.store.putLong(System.currentTimeMillis() - 601_000L, "p1_last_show_time")
        assertTrue(AdShowGate.canPreload(p1))
    }

    @Test
    fun clickCapCountsTodaysClicksOnly() {
        val app = AdTestApp()
        val p3 = AdPlacement(AdFormat.INTERSTITIAL, "p3")
        assertEquals(listOf(true), app.ad("loadFullAd", "p3"))
        repeat(3) { FullAdManager.recordClick() }
        // Back-dating the last click to yesterday makes the three clicks stale. The show then
        // passes, and the next click restarts the count at 1.
        AdTestApp.store.putLong(yesterday, "full_ad_last_click_time")
        assertTrue(FullAdManager.showFullAd(ActivityHost(app.activity), p3, null, null))
        FullAdManager.recordClick()
        assertEquals(1, AdTestApp.store.getInt("full_ad_click_count", 0))
    }
}
