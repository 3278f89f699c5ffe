package ad

import app.platform.Sdk
import app.remoteconfig.YKRemoteConfig
import com.google.android.gms.ads.AdsStandIn
import com.google.android.ump.UserMessagingPlatform
import com.solrania.Dart
import com.solrania.MainActivity
import com.solrania.waitFor
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import server.AppServer

/**
 * Starts the app (MainApplication, then MainActivity resumed) on the server stand-in, waits for
 * remote config's ad section, and puts back the ad state earlier tests in this JVM changed.
 */
class AdTestApp(val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)) {
    val server = AppServer.shared
    val activity: MainActivity = controller.setup().get()
    val dart = Dart(activity.flutterEngine!!)

    init {
        check(waitFor { YKRemoteConfig.getConfigItem("app_ad_control", "app_ad") != null })
        listOf("p1", "p3", "r1", "o1", "master").forEach { store.putInt(0, "${it}_today_show_count"); store.putLong(0, "${it}_last_show_time") }
        store.putInt(0, "full_ad_click_count")
        store.putLong(System.currentTimeMillis(), "first_install_time")
        AdsStandIn.noFillUnits.clear()
        AdsStandIn.clickOnShow = false
        UserMessagingPlatform.requireConsent(false)
        ConsentUtils.canRequestAds = true
        ConsentUtils.isEuropeanUnion = false
    }

    /** Dart's call on `MediationApi.<method>`; the reply as Dart decodes it. */
    fun ad(method: String, vararg args: Any?) = dart.send("dev.flutter.pigeon.solrania.MediationApi.$method", args.toList())

    companion object {
        val store get() = Sdk.getStore(true)

        /** Whether FullAdManager holds a loaded ad for [placementId]. */
        @Suppress("UNCHECKED_CAST")
        fun cached(placementId: String) = (FullAdManager::class.java.getDeclaredField("preloadedAds").apply { isAccessible = true }
            .get(FullAdManager) as Map<String, ad.logic.AdLoader>)[placementId]?.hasCachedAd() == true
    }
}
