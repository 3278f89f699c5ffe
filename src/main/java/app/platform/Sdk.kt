package app.platform

import activation.coroutines.ActivationManager
import ad.ConsentUtils
import ad.FullAdManager
import ad.logic.AdConfigUtils
import analytics.NetMonitor
import analytics.ParamsProvider
import analytics.PrefsStore
import analytics.SharedPrefsStore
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
import devicetime.DeviceClock
import log.AdLog
import ntp.NtpClock
import ntp.NtpDefaults
import ntpclock.NtpClockImpl
import ntpclock.PrefsSyncCache
import sntp.DatagramSource
import sntp.DnsLookup
import sntp.SntpCache
import sntp.SntpRequester
import sntp.SntpSyncService
import stat.StatReporter
import statcodec.StatCodec
import statstore.StatStorage
import storage.KeyValueStore
import timesync.ClockHolder
import java.io.File

/**
 * Process-wide holder. context and config are lateinit, so reading them before init throws
 * UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
object Sdk {
    private val primaryClock by lazy { PrefsStore() }
    private val fallbackClock by lazy { SharedPrefsStore() }

    val platform: AndroidPlatform by lazy { AndroidPlatform() }
    lateinit var config: AppConfig private set
    lateinit var context: Context private set

    /**
     * The stat file is per channel, e.g. channel "main" gives "ykit_main_stat".
     */
    fun getStatStorage() = StatStorage(StatCodec, context, "ykit_${getChannelName()}_stat")

    fun getClock(primary: Boolean): KeyValueStore {
        return if (primary) {
            primaryClock
        } else {
            fallbackClock
        }
    }

    /**
     * The shared directory is common to every channel; otherwise the name carries the channel,
     * e.g. "ykit_main".
     */
    fun getFilesPath(shared: Boolean): String {
        return if (shared) {
            File(context.filesDir, "ykit").absolutePath
        } else {
            File(context.filesDir, "ykit_${getChannelName()}").absolutePath
        }
    }

    fun init(context: LocalizedContext, config: AppConfig) {
        // Both fields must be set first, because getChannelName and every Sdk.context read below
        // depend on them.
        this.context = context
        Sdk.config = config

        AdLog.init(config.logCfg)

        // Build the NTP-backed clock once, then start syncing it
        if (ClockHolder.kronosClock == null) {
            val ntpHosts = NtpDefaults.ntpHosts
            val requestTimeoutMs = NtpDefaults.requestTimeoutMs
            val minWaitTimeBetweenSyncMs = NtpDefaults.minWaitTimeBetweenSyncMs
            val cacheExpirationMs = NtpDefaults.cacheExpirationMs
            val maxNtpResponseTimeMs = NtpDefaults.maxNtpResponseTimeMs
            val localClock = DeviceClock()
            // Sync results are kept in these private preferences through PrefsSyncCache.
            val preferences = context.getSharedPreferences("com.lyft.kronos.shared_preferences", Context.MODE_PRIVATE)
            val syncCache = PrefsSyncCache(preferences)
            // The local clock must not itself be an NTP clock; init throws if it is.
            if ((localClock as Any) is NtpClock) {
                throw IllegalArgumentException("Local clock should implement Clock instead of KronosClock")
            }
            val dnsLookup = DnsLookup()
            val datagramSource = DatagramSource()
            val sntpRequester = SntpRequester(localClock, dnsLookup, datagramSource)
            val sntpCache = SntpCache(syncCache, localClock)
            val syncService = SntpSyncService(
                sntpRequester,
                localClock,
                sntpCache,
                null,
                ntpHosts,
                requestTimeoutMs,
                minWaitTimeBetweenSyncMs,
                cacheExpirationMs,
                maxNtpResponseTimeMs
            )
            ClockHolder.kronosClock = NtpClockImpl(syncService, localClock)
        }
        // A sync is started on every init, even when the clock already existed.
        ClockHolder.kronosClock?.sync()

        // Lifecycle tracking is skipped when the application context is not an Application.
        val app = context.applicationContext as? Application
        app?.registerActivityLifecycleCallbacks(ActivityLifecycleTracker)
        NetStatus.init(NetMonitor())
        Params.notifyPpUpdated()
        Params.registerProvider(ParamsProvider())
        ActivationManager.instance.initialize(config.activeCfg)
        StatReporter.setup(config.statCfg)
        YKRemoteConfig.instance.setup(config.rcCfg)
        val adCfg = config.adCfg
        // Consent, ad config, ad factory and the full-screen ad listener are set up only in the
        // default channel's process.
        if (isDefaultChannel()) {
            ConsentUtils.setup(adCfg)
            AdConfigUtils.instance.initConfig(adCfg)
            AdFactory.init(adCfg)
            ActivityLifecycleTracker.addListener(FullAdManager)
        }
    }
}
