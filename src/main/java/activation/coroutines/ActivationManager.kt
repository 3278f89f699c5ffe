/*
 * Drives device activation: initialize registers the channel parsers ordered by priority and may
 * launch the install coroutine, and each lifecycle create launches sign-in. reinstallPending
 * chooses what to install: a changed channel, a stored channel whose install is not recorded, or
 * else the results of racing parsers, where a stored result from a parser of equal or higher
 * priority blocks a newer one. Installs retry with no practical limit and sign-in up to three
 * times, both through doWithRetry, which waits for connectivity and backs off. Two mutexes,
 * exposed by accessors, keep sign-in from starting during an install or twice at once.
 */
package activation.coroutines

import app.config.ActivationConfig
import app.config.ActivationMigrator
import logging.AdLog
import logging.LogCategory
import app.api.ApiClient
import app.api.ApiRequest
import app.api.ApiResponse
import app.platform.Sdk
import app.platform.getJson
import app.platform.isDefaultChannel
import app.mellalix.ActivityLifecycleTracker
import app.mellalix.LifecycleListener
import app.mellalix.NetStatus
import app.mellalix.Params
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.decodeFromString
import kotlin.math.min

object ActivationManager : LifecycleListener {

    /**
     * While this is locked, signIn returns at once; this object only hands it out through
     * getInstallMutex.
     */
    private val installMutex: Mutex = Mutex()

    /**
     * Kept highest priority first, so firstOrNull lookups by name find the highest-ranked parser
     * with that name; an empty list means no parse can run.
     */
    private val channels: ArrayList<ChannelParser> = arrayListOf()

    /**
     * signIn takes this with tryLock, so a concurrent second call returns instead of waiting.
     */
    private val signInMutex: Mutex = Mutex()

    /**
     * Created on first launch; its coroutines run on the main dispatcher.
     */
    private val scope: CoroutineScope by lazy { MainScope() }

    // Retries with a doubled delay (at most one minute) until the block succeeds or no tries are left
    private suspend fun doWithRetry(
        retryCount: Int,
        delayMillis: Long,
        block: suspend (Int) -> Result<ApiResponse>
    ) {
        // A count of zero returns without running the block; installs pass Int.MAX_VALUE, so they
        // effectively never run out.
        if (retryCount == 0) {
            return
        }
        AdLog.d(LogCategory.ACTIVE, "await net connected")
        // Each try first suspends until the network is up, so offline time does not use up tries.
        NetStatus.awaitConnected()
        AdLog.d(LogCategory.ACTIVE, "net connected")
        val result = block(retryCount)
        if (result.isSuccess) {
            return
        }
        delay(delayMillis)
        // Starting at 2000 ms, the waits are 2000, 4000, 8000, 16000, 32000, then 60000, because
        // 64000 is capped, and 60000 from then on.
        doWithRetry(retryCount - 1, min(60000L, delayMillis * 2), block)
    }

    private suspend fun installChannel(info: ChannelInfo) {
        // Read once, so every retry uses the same host and install path.
        val config = Sdk.config.activeCfg
        AdLog.i(LogCategory.ACTIVE, "start install $info")
        doWithRetry(Int.MAX_VALUE, 2000L) { retryCount ->
            AdLog.d(LogCategory.ACTIVE, "request install $info")
            val result = runCatching {
                // Params are fetched again on each try, so later tries send current values.
                val req = ApiRequest(config.host + config.installPath, params = ActiveInfoStore.getActiveParams())
                ApiClient.execute(req)
            }
            result.onSuccess { resp ->
                if (resp.isSuccess) {
                    AdLog.i(LogCategory.ACTIVE, "install success ${resp.body}")
                    ActiveInfoStore.setInstallChannelInfo(info)
                    val json = getJson()
                    val body = resp.body
                    // A body that cannot be decoded is logged and ignored, and the install still
                    // counts as done.
                    val bean: ActiveBean? = try {
                        json.decodeFromString<ActiveBean?>(body)
                    } catch (e: Exception) {
                        AdLog.e(LogCategory.DEVICE, e.message.toString())
                        null
                    }
                    if (bean != null) {
                        AdLog.d(LogCategory.ACTIVE, "update ip country ${bean.ipCountry}")
                        ActiveInfoStore.setIpCountry(bean.ipCountry)
                    }
                } else {
                    AdLog.w(LogCategory.ACTIVE, "install failure")
                }
            }.onFailure {
                AdLog.w(LogCategory.ACTIVE, "install failure")
            }.mapCatching { resp ->
                // A refused install is a failed try too, so it is tried again.
                resp.also { check(it.isSuccess) { "install refused: ${it.status}" } }
            }
        }
    }

    internal suspend fun reinstallPending() {
        // A changed channel is installed again even when an install is already recorded; a stored
        // channel whose install did not go through (refused, or the app ended) is installed again too.
        val channelToInstall = ActiveInfoStore.getChannelInfoIfChanged()
            ?: ActiveInfoStore.getChannelInfo().takeIf { it.channel != ActiveInfoStore.defaultAttribution.channel && !ActiveInfoStore.hasInstallChannel() }
        // A channel equal to the default attribution's channel is not reinstalled here unless the
        // store reports it as changed.
        if (channelToInstall != null) {
            AdLog.d(
                LogCategory.ACTIVE,
                "update last first install channel=${channelToInstall.channel} from=${channelToInstall.channelFrom}"
            )
            installChannel(channelToInstall)
        } else if (ActiveInfoStore.hasInstallChannel()) {
            // An install is already recorded and the channel is unchanged, so there is nothing to
            // send.
            return
        } else if (channels.isEmpty()) {
            AdLog.w(LogCategory.ACTIVE, "forget register channel parse?")
            return
        } else {
            // Each parser runs on its own IO coroutine that is not joined, so this function
            // returns before any parse finishes.
            channels.forEach { parse ->
                CoroutineScope(Dispatchers.IO).launch {
                    AdLog.d(LogCategory.ACTIVE, "${parse.name} install start")
                    val start = Clock.System.now().toEpochMilliseconds()
                    // A null result ends this parser's work without touching the store.
                    val attribution = parse.fetchParse()
                    if (attribution != null) {
                        // Store checks and writes run on the main thread, but the delay below
                        // suspends, so other parsers' blocks can run in between.
                        withContext(Dispatchers.Main) {
                            val channel = attribution.channel
                            AdLog.d(LogCategory.ACTIVE, "dispatch channel attr=$attribution")
                            if (channel.isNotEmpty()) {
                                val from = attribution.from
                                // The priority of the parser named by the attribution, or 0 when
                                // no registered parser has that name.
                                val currentPriority =
                                    channels.firstOrNull { it.name == from }?.priority?.value
                                    ?: 0
                                val current = ActiveInfoStore.getChannelInfo()
                                if (current.channel != ActiveInfoStore.defaultAttribution.channel) {
                                    val currentChannelFrom = current.channelFrom
                                    val priority =
                                        channels.firstOrNull { it.name == currentChannelFrom }?.priority?.value
                                    // For example, a stored result from priority 5 blocks a new
                                    // one from priority 3; equal priority also blocks, so the
                                    // first result wins, while a stored source that is not
                                    // registered never blocks.
                                    if (priority != null && priority >= currentPriority) {
                                        AdLog.d(LogCategory.ACTIVE, "ignore $attribution")
                                        return@withContext
                                    }
                                }
                                // A default attribution is not stored, so the check after the wait
                                // will not match and it is not installed from here.
                                if (attribution != ActiveInfoStore.defaultAttribution) {
                                    ActiveInfoStore.setAttribution(attribution)
                                }
                                val hasHighParse =
                                    channels.any { it.priority.value > currentPriority }
                                if (hasHighParse) {
                                    val now = Clock.System.now().toEpochMilliseconds()
                                    val escapeTime = now - start
                                    // For example, a parse that finishes 1500 ms after its start
                                    // waits about 4500 ms, and one past 6000 ms does not wait.
                                    if (escapeTime < 6000) {
                                        // 等待6秒，看优质渠道是否解析结束
                                        val wait =
                                            6000 - (Clock.System.now().toEpochMilliseconds() - start)
                                        AdLog.d(LogCategory.ACTIVE, "await high parse ${wait}s")
                                        delay(wait)
                                    }
                                }
                                // 后续解析完成后，也拿不出比当前解析结果优质的归因结果
                                val newest = ActiveInfoStore.getChannelInfo()
                                // A match means no higher parser overwrote this result during the
                                // wait.
                                if (newest.channelFrom == from) {
                                    AdLog.d(LogCategory.ACTIVE, "not highest parse installed, install now")
                                    // Runs inside the main-thread block and suspends there through
                                    // all its retries.
                                    installChannel(newest)
                                } else {
                                    AdLog.d(LogCategory.ACTIVE, "highest parse finish before, skip=$from")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns without retrying when an install holds its mutex or sign-in is already running;
     * otherwise it makes up to three tries.
     */
    internal suspend fun signIn() {
        if (installMutex.isLocked) {
            return
        } else if (!signInMutex.tryLock()) {
            return
        }
        AdLog.d(LogCategory.ACTIVE, "start sign in")
        val config = Sdk.config.activeCfg
        doWithRetry(3, 2000L) { retryCount ->
            SignInCoroutine(config, retryCount).run()
        }
    }

    fun initialize(config: ActivationConfig) {
        // Migration and id setup run before the store is registered as a params provider and
        // before any parser starts.
        ActivationMigrator.migrateLegacyPrefs()
        ActiveInfoStore.reSetupIdsIfNeed()
        Params.registerProvider(ActiveInfoStore)
        if (isDefaultChannel()) {
            ActivityLifecycleTracker.addListener(this)
            // A second initialize call would append the same parsers again.
            channels += config.channelParse.sortedByDescending { it.priority.value }
            // Parsers are started before the install coroutine is launched.
            channels.forEach { it.start() }
            if (config.installAuto) {
                if (isDefaultChannel()) {
                    scope.launch(block = StartInstallCoroutine)
                }
            }
        }
    }

    override fun onCreate() {
        if (isDefaultChannel()) {
            // Launched on every create callback while the app is on the default channel.
            scope.launch(block = StartSignInCoroutine)
        }
    }

    /**
     * Only onCreate does any work.
     */
    override fun onForeground() {}
    override fun onBackground() {}
    override fun onRefresh() {}
    override fun onDestroyed() {}

    internal fun getSignInMutex() = signInMutex

    internal fun getInstallMutex() = installMutex

}
