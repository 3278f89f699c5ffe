/*
 * Drives the ad jobs the way Dart does: it sends MediationApi messages through AdTestApp.ad and
 * checks the decoded replies, the counters in the SDK store and the requests the shared AppServer
 * records. Each test builds a fresh AdTestApp, which resets show counts, the click count, install
 * time and consent flags, so no test depends on what an earlier one counted. Private members of
 * AdConfigUtils and FullAdManager are read by reflection.
 */
package ad

import ad.logic.AdConfigUtils
import app.config.AdConfig
import com.google.android.gms.ads.AdsStandIn
import com.google.android.ump.UserMessagingPlatform
import com.solrania.Dart
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.solrania.waitFor
import org.robolectric.RobolectricTestRunner
import server.AD_MEDIATION
import server.AppServer
import server.statUploads

/** The MediationApi jobs from Dart, through the start and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { AppServer.shared }
    }

    /**
     * Ids of the ad requests that the current config lists for the interstitial placement
     * placementId, or null when that placement has no config.
     */
    private fun units(placementId: String) =
        AdConfigUtils.getPlacementConfig(AdPlacement(AdFormat.INTERSTITIAL, placementId))?.adRequests?.map { it.id }

    @Test
    fun adConfigFromServerOverBundled() {
        val app = AdTestApp()
        // Waits until the config version reads 7 before units are read; p1's units come from the
        // server while p2 keeps its bundled unit.
        assertTrue(waitFor { AdConfigUtils.configVersion == "7" })
        assertTrue(app.server.sent(AD_MEDIATION).isNotEmpty())
        assertEquals(listOf("unit-p1-a", "unit-p1-b"), units("p1"))
        assertEquals(listOf("bundled-p2"), units("p2"))
        // Opens the lazy delegate of the private cachedConfigFile property by reflection; the text
        // of its value is the path of the file the config was written to.
        val cache = AdConfigUtils::class.java.getDeclaredField("cachedConfigFile\$delegate").apply { isAccessible = true }.get(AdConfigUtils) as Lazy<*>
        assertTrue(java.io.File(cache.value.toString()).readText().contains("unit-p1-a"))

        // A reply that is no config leaves the cached one in place.
        val mediation = app.server.data.getValue("mediation")
        // A plain JSON string in place of the mediation object makes the next reply something that
        // cannot be read as a config.
        app.server.data["mediation"] = JsonPrimitive("not a config")
        // The finally block puts the real reply back, so later tests on the shared server still
        // get a valid config.
        try {
            val asked = app.server.sent(AD_MEDIATION).size
            // Runs initConfig again with the private adCfg field, and the wait below holds until
            // the server has seen one more mediation request.
            AdConfigUtils.initConfig(AdConfigUtils::class.java.getDeclaredField("adCfg").apply { isAccessible = true }.get(AdConfigUtils) as AdConfig)
            assertTrue(waitFor { app.server.sent(AD_MEDIATION).size > asked })
            Dart.idle(500)
        } finally {
            app.server.data["mediation"] = mediation
        }
        assertTrue(java.io.File(cache.value.toString()).readText().contains("unit-p1-a"))
        assertEquals(listOf("unit-p1-a", "unit-p1-b"), units("p1"))
    }

    @Test
    fun interstitialLoadShowAndDailyCap() {
        val app = AdTestApp()
        assertEquals(listOf(true), app.ad("loadFullAd", "p1"))
        assertEquals(listOf(1), app.ad("showFullAd", "p1"))
        // One show raises both p1's own count and the master count kept across placements.
        assertEquals(1, AdTestApp.store.getInt("p1_today_show_count", 0))
        assertEquals(1, AdTestApp.store.getInt("master_today_show_count", 0))
        assertTrue(System.currentTimeMillis() - AdTestApp.store.getLong("p1_last_show_time", 0) < 60_000)
        // p_off neither loads nor shows.
        assertEquals(listOf(false), app.ad("loadFullAd", "p_off"))
        assertEquals(listOf(0), app.ad("showFullAd", "p_off"))
        // p1 allows new users 2 shows a day
        app.ad("loadFullAd", "p1")
        assertEquals(listOf(1), app.ad("showFullAd", "p1"))
        assertEquals(listOf(false), app.ad("loadFullAd", "p1"))
        assertEquals(listOf(0), app.ad("showFullAd", "p1"))
        // Back-dating the last show by a day makes today's count start again, so p1 loads and
        // shows and the count reads 1.
        AdTestApp.store.putLong(System.currentTimeMillis() - 86_400_000L, "p1_last_show_time")
        assertEquals(listOf(true), app.ad("loadFullAd", "p1"))
        assertEquals(listOf(1), app.ad("showFullAd", "p1"))
        assertEquals(1, AdTestApp.store.getInt("p1_today_show_count", 0))
    }

    @Test
    fun rewardedShowsAndRewards() {
        val app = AdTestApp()
        // preloadReward answers null at once, so the test polls until FullAdManager holds a loaded
        // ad for r1.
        assertEquals(listOf(null), app.ad("preloadReward", "r1"))
        assertTrue(waitFor { AdTestApp.cached("r1") })
        assertEquals(listOf(2), app.ad("showReward", "r1"))
        assertEquals(listOf(0), app.ad("showReward", "r_off"))
        assertEquals(listOf(0), app.ad("showReward", "r2"))
    }

    @Test
    fun appOpenRules() {
        val app = AdTestApp()
        assertEquals(listOf(true), app.ad("canShowOpenAd", "o1", "splash", false))
        FullAdManager.onForeground()
        FullAdManager.onBackground()
        assertEquals(listOf(false), app.ad("canShowOpenAd", "o1", "splash", true))
        assertEquals(listOf(true), app.ad("loadOpenAd", "o1"))
        assertEquals(listOf(true), app.ad("showOpenAd", "o1"))
        assertEquals(listOf(false), app.ad("showOpenAd", "o2"))
        // A deep-link intent on the activity makes the query that answered true at the start
        // answer false.
        app.activity.intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("solrania://jump.to/pet_chat"))
        assertEquals(listOf(false), app.ad("canShowOpenAd", "o1", "splash", false))
    }

    @Test
    fun consentRefusedBlocksFullScreenAds() {
        val app = AdTestApp()
        assertEquals(listOf(false), app.ad("isEuropeUser"))
        assertEquals(listOf(null), app.ad("showUmpRequestIfNeed"))
        app.ad("loadFullAd", "p1")
        // From here consent is required and refused: isEuropeUser turns true, and full-screen ads
        // neither show nor load.
        UserMessagingPlatform.requireConsent(true, grants = false)
        assertEquals(listOf(null), app.ad("resetAndShowUmpRequest"))
        assertEquals(listOf(true), app.ad("isEuropeUser"))
        assertEquals(listOf(0), app.ad("showFullAd", "p1"))
        assertEquals(listOf(false), app.ad("loadFullAd", "p1"))
    }

    @Test
    fun remoteNotificationLinkAnswersNull() {
        assertEquals(listOf(null), AdTestApp().ad("getRemoteNotificationLink"))
    }

    @Test
    fun clickCapStopsShowsForTheDay() {
        val app = AdTestApp()
        // With clickOnShow set, each show counts one click, as the count of 3 after three shows
        // confirms. The fourth show then answers 0.
        AdsStandIn.clickOnShow = true
        repeat(3) {
            assertEquals(listOf(true), app.ad("loadFullAd", "p3"))
            assertEquals(listOf(1), app.ad("showFullAd", "p3"))
        }
        assertEquals(3, AdTestApp.store.getInt("full_ad_click_count", 0))
        app.ad("loadFullAd", "p3")
        assertEquals(listOf(0), app.ad("showFullAd", "p3"))
    }

    @Test
    fun loadAndShowReportTheirEvents() {
        val app = AdTestApp()
        // After network(true) and a flush, the server's statistics uploads are searched for an
        // action= entry per event name.
        com.solrania.network(true)
        app.ad("loadFullAd", "p1")
        app.ad("showFullAd", "p1")
        stat.StatisticsInternal.flush()
        val events = listOf("ad_preload", "ad_mediator_pull", "ad_show", "ad_mediator_action")
        assertTrue(waitFor { app.server.statUploads().joinToString().let { sent -> events.all { "action=$it" in sent } } })
    }
}
