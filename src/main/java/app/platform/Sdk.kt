/*
 * Holds the process-wide context and config and wires up logging, time sync, analytics, remote
 * config and, in the default channel only, ads. init must run first, because context and config
 * are lateinit and AndroidPlatform, the channel name and the storage paths all read them. Storage
 * is split into a shared area and a per-channel area named after the lowercased process name.
 */
package app.platform

import activation.coroutines.ActivationManager
import ad.ConsentUtils
import ad.FullAdManager
import ad.logic.AdConfigUtils
import analytics.NetMonitor
import analytics.ParamsProvider
import analytics.CommonPrefsStore
import analytics.ChannelPrefsStore
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.ad.AdFactory
import app.config.AppConfig
import app.remoteconfig.YKRemoteConfig
import app.util.LocalizedContext
import app.mellalix.ActivityLifecycleTracker
import app.mellalix.NetStatus
import app.mellalix.Params
import com.lyft.kronos.AndroidClockFactory
import logging.AdLog
import com.lyft.kronos.DefaultParam
import stat.StatReporter
import statcodec.StatCodec
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import storage.KeyValueStore
import timesync.ClockHolder
import java.io.File

@SuppressLint("StaticFieldLeak")
object Sdk {
    private val sharedStore by lazy { CommonPrefsStore() }
    private val channelStore by lazy { ChannelPrefsStore() }

    val platform: AndroidPlatform by lazy { AndroidPlatform() }
    lateinit var config: AppConfig private set
    lateinit var context: Context private set

    /**
     * Each call opens a new driver; a process named "MAIN" gives the database "ykit_main_stat".
     */
    fun getStatStorage() = AndroidSqliteDriver(StatCodec, context, "ykit_${getChannelName()}_stat")

    fun getStore(shared: Boolean): KeyValueStore {
        return if (shared) {
            sharedStore
        } else {
            channelStore
        }
    }

    /**
     * Both paths sit under filesDir: "ykit" when shared, otherwise "ykit_<channel>", for example
     * "ykit_main".
     */
    fun getFilesPath(shared: Boolean): String {
        return if (shared) {
            File(context.filesDir, "ykit").absolutePath
        } else {
            File(context.filesDir, "ykit_${getChannelName()}").absolutePath
        }
    }

    fun init(context: LocalizedContext, config: AppConfig) {
        // Assigned first so that getChannelName and isDefaultChannel, used further down, can read
        // config.
        this.context = context
        Sdk.config = config

        AdLog.init(config.logCfg)

        // Build the NTP-backed clock once, then start syncing it
        if (ClockHolder.kronosClock == null) {
            val ntpHosts = DefaultParam.NTP_HOSTS
            val requestTimeoutMs = DefaultParam.TIMEOUT_MS
            val minWaitTimeBetweenSyncMs = DefaultParam.MIN_WAIT_TIME_BETWEEN_SYNC_MS
            val cacheExpirationMs = DefaultParam.CACHE_EXPIRATION_MS
            val maxNtpResponseTimeMs = DefaultParam.MAX_NTP_RESPONSE_TIME_MS
            // The device clock, the sync cache in the "com.lyft.kronos.shared_preferences"
            // preferences, the SNTP client, its cache and the sync service, built by Kronos.
            ClockHolder.kronosClock = AndroidClockFactory.createKronosClock(
                context, null, ntpHosts, requestTimeoutMs, minWaitTimeBetweenSyncMs, cacheExpirationMs, maxNtpResponseTimeMs
            )
        }
        // Runs on every init call, even when the clock already existed.
        ClockHolder.kronosClock?.syncInBackground()

        // Lifecycle tracking is registered only when the application context is an Application.
        val app = context.applicationContext as? Application
        app?.registerActivityLifecycleCallbacks(ActivityLifecycleTracker)
        NetStatus.init(NetMonitor())
        Params.listenForParamUpdates()
        Params.registerProvider(ParamsProvider())
        ActivationManager.initialize(config.activeCfg)
        StatReporter.setup(config.statCfg)
        YKRemoteConfig.setup(config.rcCfg)
        val adCfg = config.adCfg
        // Consent, ad config and factory setup run only when this config's process matches
        // ProcessHolder.process; FullAdManager then receives activity lifecycle events through the
        // tracker.
        if (isDefaultChannel()) {
            ConsentUtils.setup(adCfg)
            AdConfigUtils.initConfig(adCfg)
            AdFactory.init(adCfg)
            ActivityLifecycleTracker.addListener(FullAdManager)
        }
    }
}
