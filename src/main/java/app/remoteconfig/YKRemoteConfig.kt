/*
 * Keeps remote configuration as a map of sections, each mapping item keys to JSON elements, held
 * in memory in sectionCache and mirrored to a JSON file. setup stores and checks the config, then
 * loads the file cache on IO and emits true on fetchEvents; every fetchConfig waits for that
 * before any network work. A fetch sends each cached section's utime, or an empty value when the
 * stored sign differs from fullFetchKey, replaces the returned sections, announces changes on
 * EventBus and configUpdates, and rewrites the cache file and the sign. Concurrent fetches share
 * one CompletableDeferred guarded by fetchMutex. startIntervalRefresh and stopIntervalRefresh run
 * and cancel a repeating fetch loop on a main scope, and outside the default channel fetchConfig
 * only sends an RC_FETCH event.
 */
package app.remoteconfig

import app.api.ApiClient
import app.api.ApiException
import app.api.ApiRequest
import app.api.ApiResponse
import app.config.RemoteConfigCfg
import app.mellalix.ActivityLifecycleTracker
import app.mellalix.EventBus
import app.mellalix.EventType
import app.io.readString
import logging.AdLog
import logging.LogCategory
import app.api.isSuccess
import app.platform.Sdk
import app.platform.getJson
import app.platform.isDefaultChannel
import app.prefs.stringPref
import stat.StatReporter.logEvent
import app.sign.ConcurrentMap
import app.sign.syncedTimeMs
import kotlinx.datetime.Clock.System as SystemTimeSource
import app.remoteconfig.loadCache as loadCacheWithMigration
import app.util.checkNotEmpty
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okio.Buffer
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import stat.Priority
import kotlin.math.max

/**
 * 远程配置
 */
object YKRemoteConfig {

    /**
     * Set by initConfig and read with fallbacks elsewhere: url "", interval 100000 ms,
     * reportPercent 1f.
     */
    internal var config: RemoteConfigCfg? = null

    fun setup(configCfg: RemoteConfigCfg) {
        // Errors from initConfig, including failed checkNotEmpty checks, are only logged, so the
        // listeners below are still registered.
        runCatching { initConfig(configCfg) }.onFailure {
            AdLog.e(LogCategory.REMOTE_CONFIG, "setup init error: $it")
        }
        // The default channel listens for RC_FETCH, which fetchConfig sends on other channels;
        // those channels instead listen for RC_UPDATED, which a default-channel fetch sends when
        // items change.
        if (isDefaultChannel()) {
            EventBus.addListener(EventType.RC_FETCH, FetchCallback)
        } else {
            EventBus.addListener(EventType.RC_UPDATED, RefreshCallback)
        }
        if (isDefaultChannel()) {
            ActivityLifecycleTracker.addListener(RemoteConfigCallbacks())
        }
    }

    //region private
    private val fetchEvents = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Gets true after a fetch that added, changed or removed at least one item; it has no replay,
     * so only collectors active at that moment see it.
     */
    internal val configUpdates = MutableSharedFlow<Boolean>()
    internal val refreshScope by lazy { MainScope() }
    private val cacheFilePath: Path by lazy {
        return@lazy (Sdk.getFilesPath(true) + "/remote_config.json").toPath()
    }
    /**
     * Non-null while a fetch runs; every concurrent fetchConfig awaits it, and it is completed and
     * cleared under fetchMutex when that fetch ends.
     */
    private var fetchDeferred: CompletableDeferred<Boolean>? = null
    private val fetchMutex = Mutex()
    internal var refreshJob: Job? = null
    /**
     * Section key to item key to JSON; filled from the file cache and replaced section by section
     * by each fetch.
     */
    internal val sectionCache = ConcurrentMap<String, Map<String, JsonElement>>()

    private val lastFetchSignPref = stringPref("last_fetch_sign")
    /**
     * Holds the fullFetchKey value from the last successful fetch; a different current key makes
     * the next fetch a full one.
     */
    private var _lastFetchSign by lastFetchSignPref

    /** 上次拉取远程配置的时间，单位ms **/
    internal var lastFetchTime = 0L

    /** 自上次拉取过去的时间，单位ms；超过刷新周期时返回0 **/
    internal val timeSinceLastFetch: Long
        get() {
            // Example with interval 60000: lastFetchTime 10000 and now 40000 gives 30000; now
            // 80000 gives 70000, above the interval, so 0.
            val elapsedTimeMs = syncedTimeMs(SystemTimeSource) - lastFetchTime
            return if (elapsedTimeMs > (config?.interval ?: 100000L)) 0L else elapsedTimeMs
        }

    private fun initConfig(config: RemoteConfigCfg?) {
        // fetchEvents replays its single value, so a non-empty replay cache means the initial load
        // has finished; a later setup then keeps the first config and starts no new load.
        if (fetchEvents.replayCache.isNotEmpty()) {
            return
        }
        // Assigned before the checks, so the config stays set even when a check throws.
        this.config = config
        checkNotEmpty(this.config?.url.isNullOrEmpty(), "rcUrl can't empty!")
        checkNotEmpty(this.config?.fullFetchKey?.invoke().isNullOrEmpty(), "fullFetchKey can't empty!")
        AdLog.d(LogCategory.REMOTE_CONFIG, "start init")
        // fetchEvents gets true only after fetchOnIo returns normally; fetchConfig callers stay
        // suspended until then.
        CoroutineScope(Dispatchers.IO).launch {
            fetchOnIo()
            AdLog.i(LogCategory.REMOTE_CONFIG, "init finish")
            fetchEvents.emit(true)
        }
    }

    internal suspend fun fetchOnIo() {
        withContext(Dispatchers.IO) {
            // Runs the package-level loadCache imported under this alias, not the private member
            // with the same name.
            loadCacheWithMigration()
        }
    }

    private fun loadCache() {
        // A missing or unreadable file yields null and leaves the cache as it is.
        val json = readConfigCache() ?: return
        val map: Map<String, Map<String, JsonElement>> = getJson().decodeFromString(
            MapSerializer(String.serializer(), MapSerializer(String.serializer(), JsonElement.serializer())),
            json
        )
        // Sections from the file overwrite same-key entries already in memory.
        sectionCache.putAll(map)
        updateMaxUtime()
    }

    private fun saveConfigCache(json: String) {
        runCatching {
            FileSystem.SYSTEM.let {
                // The old file is deleted first, so a failed write leaves no cache file; a null
                // parent returns from the whole function without writing.
                it.delete(cacheFilePath)
                val parent = cacheFilePath.parent ?: return
                if (!it.exists(parent)) {
                    it.createDirectories(parent)
                }
                val buffer = Buffer().apply { writeUtf8(json) }
                it.sink(cacheFilePath).use { sink ->
                    sink.write(buffer, buffer.size)
                }
            }
            AdLog.d(LogCategory.REMOTE_CONFIG, "saveConfigCache success")
        }.onFailure {
            AdLog.e(LogCategory.REMOTE_CONFIG, "saveConfigCache error: $it")
            logEvent(
                "config_file_io_exception",
                config?.reportPercent ?: 1f,
                Priority.NORMAL,
                "reason" to "saveConfigCache error: $it"
            )
        }
    }

    internal fun readConfigCache(): String? {
        // Any read failure gives null; on success the whole file content is logged.
        val result = runCatching { cacheFilePath.readString() }
        if (result.isSuccess) AdLog.d(LogCategory.REMOTE_CONFIG, "load cache success ${result.getOrNull()}")
        result.exceptionOrNull()?.let {
            AdLog.e(LogCategory.REMOTE_CONFIG, "getConfigCacheString error: $it")
            logEvent(
                "config_file_io_exception",
                config?.reportPercent ?: 1f,
                Priority.NORMAL,
                "reason" to "getConfigCacheString error: $it"
            )
        }
        return result.getOrNull()
    }
    //endregion

    //region API
    internal fun getRefreshInterval(): Long {
        // Same 100000 ms default as timeSinceLastFetch.
        return config?.interval ?: 100000L
    }

    /**
     * RemoteConfig拉取接口，加载管理
     */
    suspend fun fetchConfig() {
        // Returns at once without waiting for the default channel to fetch.
        if (!isDefaultChannel()) {
            EventBus.send(EventType.RC_FETCH)
            return
        }

        // Suspends until the initial cache load has emitted true; with replay 1, later callers
        // pass immediately.
        fetchEvents.first {
            return@first it == true
        }

        // 已有进行中的拉取时，等待其完成
        var runningDeferred: CompletableDeferred<Boolean>? = null
        // The first caller creates the deferred and does the fetch; a caller arriving meanwhile
        // takes the existing one, awaits it and returns without throwing, even when the owner's
        // fetch fails.
        fetchMutex.withLock {
            val current = fetchDeferred
            if (current == null) {
                fetchDeferred = CompletableDeferred()
            } else {
                runningDeferred = current
            }
        }
        if (runningDeferred != null) {
            AdLog.d(LogCategory.REMOTE_CONFIG, "fetchConfig is running, await")
            runningDeferred?.await()
            AdLog.d(LogCategory.REMOTE_CONFIG, "fetchConfig await finish, return")
            return
        }

        // This call owns the deferred now. However the fetch ends (an exception or cancellation
        // too), its waiters wake up and the next call starts a fresh fetch.
        val ownDeferred = fetchDeferred
        try {
            AdLog.d(LogCategory.REMOTE_CONFIG, "fetchConfig")

            val utimeEntries = ArrayList<String>()
            val isFullFetch = _lastFetchSign != config?.fullFetchKey?.invoke()
            if (!isFullFetch) {
                for (entry in sectionCache) {
                    // Example: section "ads" with top-level utime 5 and section "ui" without one
                    // give "ads_5,ui_0".
                    utimeEntries.add("${entry.key}_${getMapUtime(entry.value)}")
                }
            }
            // A full fetch or an empty cache sends an empty string, asking for every section.
            val sectionUTime = if (utimeEntries.isEmpty()) "" else utimeEntries.joinToString(",")

            val startTime = syncedTimeMs(SystemTimeSource)
            val rcUrl = config?.url ?: ""
            val request = ApiRequest(rcUrl, mapOf("section_utimes" to sectionUTime))
            val apiResult = runCatching {
                ApiClient.async(request)
            }
            val response: ApiResponse? = apiResult.getOrNull()

            // A thrown request and a non-success response are handled alike: waiters get false,
            // the deferred is cleared, then the original exception, or an Error, is thrown.
            if (response == null || !response.isSuccess()) {
                val waitTime = syncedTimeMs(SystemTimeSource) - startTime
                AdLog.e(
                    LogCategory.REMOTE_CONFIG,
                    "fetchConfig fail, costTime: $waitTime, ${apiResult.exceptionOrNull()}"
                )
                val exception = apiResult.exceptionOrNull() as? ApiException
                logEvent(
                    "config_request_fail",
                    config?.reportPercent ?: 1f,
                    Priority.NORMAL,
                    "wait_time" to waitTime.toString(),
                    "reason" to "request_error_${exception?.getCode()}"
                )
                fetchMutex.withLock {
                    fetchDeferred?.complete(false)
                    fetchDeferred = null
                }
                throw apiResult.exceptionOrNull() ?: Error("fetchConfig fail")
            }

            val configString = response.bodyData()
            // On a parse failure the whole body is logged and reported, and an Error ends the
            // fetch; the finally block then releases waiters with false.
            val sections = runCatching {
                getJson().decodeFromString(
                    MapSerializer(String.serializer(), MapSerializer(String.serializer(), JsonElement.serializer())),
                    configString
                )
            }.onFailure {
                AdLog.d(LogCategory.REMOTE_CONFIG, configString)
                AdLog.e(LogCategory.REMOTE_CONFIG, "json parse error: $it")
                logEvent(
                    "config_data_parse_fail",
                    config?.reportPercent ?: 1f,
                    Priority.NORMAL,
                    "item_name" to configString,
                    "reason" to it.toString()
                )
            }.getOrNull() ?: throw Error("fetchConfig parse fail")

            val changedSections = ArrayList<String>()
            val changedConfigs = ArrayList<String>()
            // A parse failure ends the fetch above: the cache and the stored sign stay as they were,
            // so the next fetch is a full one again.
            if (!sections.isNullOrEmpty()) {
                for (section in sections) {
                    // A local item counts as changed when its key is new, or when both values are
                    // objects whose utime differs; a non-object value counts only when the key is
                    // new.
                    sectionCache.get(section.key).let { localSection ->
                        for (config in section.value) {
                            val local = localSection?.get(config.key)
                            if (local == null || local is JsonObject && config.value is JsonObject &&
                                getUtime(local) != getUtime(config.value)
                            ) {
                                changedSections.add(section.key)
                                changedConfigs.add(config.key)
                            }
                        }
                        // Keys present locally but absent from the response are counted as
                        // removed.
                        localSection?.entries?.forEach { localItem ->
                            if (section.value[localItem.key] == null) {
                                changedSections.add(section.key)
                                changedConfigs.add(localItem.key)
                            }
                        }
                    }
                    // The whole section is replaced; sections missing from the response stay
                    // untouched. changedSections can hold one section several times.
                    sectionCache.put(section.key, section.value)
                }
                updateMaxUtime()
            }

            // Events go out only on changes, but the file and the sign below are written after
            // every successful parse.
            if (changedConfigs.isNotEmpty()) {
                EventBus.send(EventType.RC_UPDATED)
                configUpdates.emit(true)
            }

            val result = serializeSections()
            saveConfigCache(result)
            // The sign is stored only here, so any earlier failure keeps the next fetch full if it
            // was full.
            _lastFetchSign = config?.fullFetchKey?.invoke() ?: ""
            val costTime = syncedTimeMs(SystemTimeSource) - startTime
            AdLog.d(
                LogCategory.REMOTE_CONFIG,
                "fetchConfig success, costTime: $costTime"
            )
            logEvent(
                "config_request_succ",
                config?.reportPercent ?: 1f,
                Priority.NORMAL,
                "wait_time" to costTime.toString(),
                "vid_size" to configString.length.toString()
            )
            // Waiters wake with true before the finally block runs.
            fetchMutex.withLock {
                fetchDeferred?.complete(true)
                fetchDeferred = null
            }
        } finally {
            // NonCancellable lets the lock and completion run even when the caller is cancelled;
            // complete returns true only if the deferred was still open (a parse error, a
            // cancellation or another throw), and only then is it cleared.
            withContext(NonCancellable) {
                fetchMutex.withLock { if (ownDeferred?.complete(false) == true) fetchDeferred = null }
            }
        }
    }

    /**
     * Reads an item's "utime"; null, non-object, missing or non-numeric values give 0.
     */
    private fun getUtime(element: JsonElement?): Long {
        if (element == null || element !is JsonObject) {
            return 0
        }
        val jsonElement = element["utime"] ?: return 0
        return if (jsonElement is JsonPrimitive) jsonElement.longOrNull ?: 0 else 0
    }

    /**
     * Reads the section-level "utime" entry, not the items' values.
     */
    private fun getMapUtime(element: Map<String, JsonElement>?): Long {
        if (element == null) {
            return 0L
        }
        return element["utime"]?.jsonPrimitive?.longOrNull ?: 0L
    }

    /**
     * Encodes a snapshot of the concurrent map in the same shape the file cache is read back with.
     */
    fun serializeSections(): String {
        return getJson().encodeToString(
            MapSerializer(String.serializer(), MapSerializer(String.serializer(), JsonElement.serializer())),
            sectionCache.snapshot()
        )
    }

    /**
     * Returns null when the section or item is missing or decoding fails; failures print a stack
     * trace.
     */
    fun getConfigItem(sectionKey: String, functionKey: String): RemoteConfigData? {
        val result = runCatching {
            val sectionMap = sectionCache.get(sectionKey)
            val jsonElement = sectionMap?.get(functionKey)
            jsonElement?.let {
                getJson().decodeFromJsonElement(
                    JsonElement.serializer().nullable,
                    it
                )
            }
        }.apply {
            onFailure { throwable -> throwable.printStackTrace() }
        }
        val itemMap = result.getOrNull() ?: return null
        return RemoteConfigData(itemMap)
    }

    internal fun updateMaxUtime(): Long {
        // Starts at -1, so an empty cache returns -1.
        var maxUtime: Long = -1
        for (entry in sectionCache) {
            maxUtime = max(getMapUtime(entry.value), maxUtime)
        }
        return maxUtime
    }

    internal fun startIntervalRefresh(delay: Long) {
        AdLog.d(LogCategory.REMOTE_CONFIG, "start intervalRefresh: ${config?.interval}, with delay: $delay")
        // No loop is started when config is null or interval is 0 or less.
        if ((config?.interval ?: 0L) > 0) {
            refreshJob = refreshScope.launch {
                // The initial delay is applied once, before the first fetch.
                if (delay > 0) {
                    delay(delay)
                }
                while (true) {
                    // One failed fetch is logged; the loop goes on.
                    runCatching { this@YKRemoteConfig.fetchConfig() }.onFailure {
                        AdLog.e(LogCategory.REMOTE_CONFIG, "intervalRefresh error: $it")
                    }
                    // Set after every attempt, failed or not; each wait reads the current
                    // interval, so an interval change takes effect on the next cycle.
                    lastFetchTime = syncedTimeMs(SystemTimeSource)
                    delay(getRefreshInterval())
                }
            }
        }
    }

    internal fun stopIntervalRefresh() {
        AdLog.d(LogCategory.REMOTE_CONFIG, "stopIntervalRefresh start")
        // Cancellation runs asynchronously on refreshScope, so the loop may still be running when
        // this returns.
        refreshScope.launch {
            refreshJob?.cancelAndJoin()
            refreshJob = null
            AdLog.i(LogCategory.REMOTE_CONFIG, "stopIntervalRefresh end")
        }
    }
    //endregion
}
