/*
 * Starts the app process: onCreate loads settings.properties, sets up MMKV, the context holders
 * and locale, starts activity tracking, initializes the SDK with a config read from those
 * settings, and registers ChannelRegistrar with PluginRegistry. Each Flutter engine attach then
 * installs the mediation, bridge, game center, banner and chat channel handlers on that engine's
 * messenger, and a detach passes null to remove them. setting() looks in JVM system properties
 * first, then the loaded file, else returns "". TopActivityTracker keeps a weak reference to the
 * newest created or resumed activity, which getCurrentActivity reads.
 */
package com.solrania

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ad.mediation.MediationApi
import ad.mediation.MediationHandler
import ad.mediation.PigeonBannerApi
import ads.banner.AdManager
import ads.banner.AdViewFactory
import com.solrania.plugin.chat.ChatHandler
import com.solrania.plugin.chat.ChatApi
import com.solrania.plugin.chat.ImKitApi
import analytics.InstallReferrerSource
import app.adjust.AdjustParse
import app.adjust.CrashlyticsLogger
import app.config.ActivationConfig
import app.config.AdConfig
import app.config.AppConfig
import app.config.LogConfig
import app.config.NetConfig
import app.config.RemoteConfigCfg
import app.config.StatisticConfig
import app.flutter.bridge.BridgeApi
import app.flutter.bridge.BridgeApiImpl
import app.gamecenter.GameCenterApi
import app.gamecenter.GameCenterApiImpl
import app.platform.AssetResource
import app.platform.Sdk
import app.util.AppContextHolder
import app.util.LocaleConfig
import app.util.LocalizedContext
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.FlutterPlugin
import plugin.bridge.PluginRegistry
import java.lang.ref.WeakReference
import java.util.Properties

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must run before Sdk.init, because appConfig() reads every value through setting(); a
        // missing net_pd1 or net_pd2 gives "" and toInt() throws NumberFormatException.
        assets.open("settings.properties").use { settings.load(it) }
        MMKV.initialize(this)
        imkit.AppContext.context = this
        AppContextHolder.setContext(LocalizedContext(this))
        LocaleConfig.initLocale(this)
        // Registered in Application.onCreate, so the first activity's onActivityCreated is already
        // tracked.
        registerActivityLifecycleCallbacks(TopActivityTracker)
        Sdk.init(LocalizedContext(this), appConfig())
        PluginRegistry.register(ChannelRegistrar)
    }

    /** The SDK's configuration, its addresses and keys from the settings. */
    private fun appConfig() = AppConfig(
        appId = setting("app_id"),
        netCfg = NetConfig(
            secret = setting("net_secret"),
            pd1 = setting("net_pd1").toInt(),
            pd2 = setting("net_pd2").toInt(),
            keys = setting("net_keys").split(",").associate { it.substringBefore(":") to it.substringAfter(":") },
        ),
        statCfg = StatisticConfig(setting("stat_url")),
        rcCfg = RemoteConfigCfg(setting("rc_url"), fullFetchKey = { setting("rc_full_fetch_key") }),
        activeCfg = ActivationConfig(setting("activation_host"), channelParse = listOf(InstallReferrerSource, AdjustParse())),
        adCfg = AdConfig(setting("ad_config_url"), AssetResource(), listOf(ads.AdProvider(this)), ump = ads.UmpConsentProvider(this)),
        logCfg = LogConfig(logWriters = { listOf(CrashlyticsLogger()) }),
    )

    /** One listener (an object, so registering again from a later start adds nothing): sets up every channel. */
    private object ChannelRegistrar : PluginRegistry.PluginListener {
        override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            // The cast works only while this class is the app's Application; otherwise it throws
            // ClassCastException.
            val app = binding.applicationContext as MainApplication
            val messenger = binding.binaryMessenger
            MediationApi.setUp(messenger, MediationHandler(app))
            BridgeApi.setUp(messenger, BridgeApiImpl(app))
            GameCenterApi.setUp(messenger, GameCenterApiImpl(app))
            PigeonBannerApi.setUp(messenger, AdManager)
            AdManager.initChannel(messenger)
            // BANNER_VIEW_TYPE must equal the view type Dart's banner widget asks for, or that
            // widget gets no native view.
            binding.platformViewRegistry.registerViewFactory(BANNER_VIEW_TYPE, AdViewFactory())
            ChatApi.setUp(messenger, ChatHandler())
            // ChatHandler keeps this ImKitApi for calls back into Dart on this engine's messenger;
            // detach sets it to null.
            ChatHandler.setImKitApi(ImKitApi(messenger))
        }

        // Mirrors the attach: passing null to each setUp removes that channel's handlers from the
        // detaching messenger.
        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            val messenger = binding.binaryMessenger
            MediationApi.setUp(messenger, null)
            BridgeApi.setUp(messenger, null)
            GameCenterApi.setUp(messenger, null)
            PigeonBannerApi.setUp(messenger, null)
            ChatApi.setUp(messenger, null)
            ChatHandler.setImKitApi(null)
        }
    }

    /** The activity created or resumed last, until it is destroyed. */
    private object TopActivityTracker : ActivityLifecycleCallbacks {
        /**
         * A WeakReference, so the tracker does not keep a finished activity from being collected.
         */
        var top: WeakReference<Activity>? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            top = WeakReference(activity)
        }

        /**
         * Updating on resume also restores an earlier activity. Example: with B over A, when B
         * finishes, A resumes and becomes top; B's later destroy leaves top alone because top is
         * A.
         */
        override fun onActivityResumed(activity: Activity) {
            top = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // The identity check clears top only when the destroyed activity is the one tracked.
            if (top?.get() === activity) top = null
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        /**
         * Filled in onCreate; before that, setting() finds only system properties or returns "".
         */
        private val settings = Properties()

        /** The platform view type of Dart's banner ad widget (AdViewFactory). */
        const val BANNER_VIEW_TYPE = "banner_ad"

        /**
         * Null when no activity has been created yet, after the top one is destroyed, or once it
         * has been collected.
         */
        @JvmStatic
        fun getCurrentActivity(): Activity? = TopActivityTracker.top?.get()

        /** A value of src/main/assets/settings.properties, or the JVM system property of the same name. */
        @JvmStatic
        fun setting(name: String): String = System.getProperty(name) ?: settings.getProperty(name) ?: ""
    }
}
