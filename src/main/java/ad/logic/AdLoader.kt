/*
 * Keeps a list of loaded ad objects with their load times, and fills it by trying each ad unit of
 * a placement config in order until one returns an ad. loadAd queues the caller's callback and
 * starts one coroutine that runs requestAdQueue, which calls requestAd for each unit in turn. When
 * the coroutine ends, it reports the outcome and passes the same success flag to every queued
 * callback. hasCachedAd and pollCachedAd first drop entries older than an hour, so callers only
 * ever see fresh ads, oldest first.
 */
package ad.logic

import ad.AdPlacement
import ad.AdTaskBase
import ad.model.AdUnitConfig
import ad.model.LoadResult
import ad.model.YKAdObject
import ad.model.YKAdPlacementConfig
import ad.model.awaitLoad
import app.ad.AdFactory
import kotlinx.datetime.Clock.System as SystemTimeSource
import app.sign.syncedTimeMs
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 单个广告位的缓存与瀑布流加载逻辑，无 UI 依赖。
 */
class AdLoader(
    private val placement: AdPlacement
) {
    /** 缓存的广告及其加载时间 */
    private val cache = ArrayList<Pair<YKAdObject, Long>>()
    /**
     * Set while a waterfall runs and reset to null in dispatchLoadResult; isLoading reads its
     * active state.
     */
    private var loadJob: Job? = null
    /**
     * Holds callers that asked for a load while one was already running; each is called once when
     * that load ends.
     */
    private val loadCallbacks = ArrayList<(Boolean) -> Unit>()

    /** 当前是否正在加载 */
    fun isLoading(): Boolean = loadJob?.isActive == true

    /** 有未过期的缓存 */
    fun hasCachedAd(): Boolean {
        removeExpired()
        return cache.isNotEmpty()
    }

    /** 取出一个缓存广告，不存在或已过期返回 null */
    fun pollCachedAd(): YKAdObject? {
        removeExpired()
        // Ads are appended at the end, so the first entry is the oldest; it is removed so each ad
        // is handed out only once.
        return cache.firstOrNull()?.first?.also {
            if (cache.isNotEmpty()) {
                cache.removeAt(0)
            }
        }
    }

    /**
     * 开始瀑布流加载。
     * 若已在加载中直接返回，不重复请求。
     */
    fun loadAd(context: AdTaskBase, config: YKAdPlacementConfig, callback: (Boolean) -> Unit) {
        placement.logWarning( "start load ad, isLoading: ${isLoading()}")
        // The callback is queued before the loading check, so a second caller during a running
        // load still receives that load's result.
        loadCallbacks.add( callback)
        if (isLoading()) {
            return
        }

        // This is the start time on the synced clock; the elapsed whole seconds go into the final
        // report.
        val pullStartMs = syncedTimeMs(SystemTimeSource)
        val adPlatform = PullPlatform(
            null,
            placement.adType.format,
            placement.placementId
        )
        AdEvents.reportPull( adPlatform, PullResult("start", null, null, null))

        loadJob?.cancel()
        // The coroutine runs on the main dispatcher of MainScope.
        loadJob = MainScope().launch {
            val loaded = requestAdQueue(context, config)
            placement.logWarning( "load finish: ${if (loaded) "success" else "fail"}")
            if (loaded) {
                val costSec =
                    (syncedTimeMs(SystemTimeSource) - pullStartMs) / 1000
                AdEvents.reportPull(
                    adPlatform,
                    PullResult(
                        "suc",
                        tm = costSec,
                        null,
                        errCode = null
                    )
                )
            } else {
                val costSec =
                    (syncedTimeMs(SystemTimeSource) - pullStartMs) / 1000
                AdEvents.reportPull(
                    adPlatform,
                    PullResult(
                        "fail",
                        tm = costSec,
                        null,
                        errCode = null
                    )
                )
            }

            // Every queued callback gets the same result once, and the list is emptied for the
            // next load.
            dispatchLoadResult(loaded)
        }
    }

    private fun dispatchLoadResult(success: Boolean) {
        // The finished load and its queue are let go first, so a callback that loads again (a
        // retry) starts a new load and waits for that one's result.
        loadJob = null
        // A copy is taken and the list cleared before invoking, so callbacks added during this
        // loop belong to the next load.
        val callbacks = loadCallbacks.toList()
        loadCallbacks.clear()
        callbacks.forEach {
            it.invoke( success)
        }
    }

    /**
     * 请求广告队列。60s 超时直接跳下一级，全部失败返回 false。
     * 内部对每个请求调用 requestAd()。
     */
    private suspend fun requestAdQueue(
        ctx: AdTaskBase,
        config: YKAdPlacementConfig
    ): Boolean {
        val waterfall = config.adRequests
        // An empty waterfall fails at once, without any sub request.
        if (waterfall.isEmpty()) return false
        for (adUnitConfig in waterfall) {
            // A unit that takes longer than 60 s yields null here, and the loop moves on to the
            // next unit.
            val res = withTimeoutOrNull(60_000L) {
                requestAd(ctx, adUnitConfig, config.format)
            }
            // The ad is cached with its load time and given an event listener before the loop
            // returns.
            res?.adObject?.let {
                cache.add(Pair( it, syncedTimeMs(SystemTimeSource)))
                it.addListener(AdEventListener())
            }
            if (res?.hasAdObject() == true) {
                return true
            } else {
                continue
            }
        }
        return false
    }

    /** 请求单个广告。 */
    private suspend fun requestAd(
        ctx: AdTaskBase,
        req: AdUnitConfig,
        format: String
    ): LoadResult {
        placement.logWarning( "sub request ad: ${req.id}, platform: ${req.network}")
        val adPlatform = PullPlatform(
            req,
            req.format,
            req.placement
        )

        val pullStartMs = syncedTimeMs(SystemTimeSource)
        AdEvents.reportPull( adPlatform, PullResult("start", null, null, null))

        // When the factory has no request for this network and format, the result is null and the
        // else branch reports error code 7.
        val adRequest = AdFactory.createAdRequest(req.network, format)
        val res = adRequest?.awaitLoad(ctx, req)
        if (res != null) {
            placement.logWarning( "sub request finish, ${if (res.hasAdObject()) "success" else "fail by ${res.msg}"}")
            if (res.hasAdObject()) {
                // Integer division truncates, so 2,500 ms reports 2 and anything under 1,000 ms
                // reports 0.
                val costSec =
                    (syncedTimeMs(SystemTimeSource) - pullStartMs) / 1000
                AdEvents.reportPull(
                    adPlatform,
                    PullResult(
                        "suc",
                        tm = costSec,
                        network = res.adObject?.extra,
                        errCode = null
                    )
                )
            } else {
                val costSec =
                    (syncedTimeMs(SystemTimeSource) - pullStartMs) / 1000
                AdEvents.reportPull(
                    adPlatform,
                    PullResult("fail", tm = costSec, null, errCode = res.code)
                )
            }
            return res
        } else {
            placement.logWarning( "sub request fail by no config")

            val costSec = (syncedTimeMs(SystemTimeSource) - pullStartMs) / 1000
            AdEvents.reportPull(
                adPlatform,
                PullResult("fail", tm = costSec, null, errCode = 7)
            )
            // The result has no ad object, so requestAdQueue caches nothing for this unit.
            return LoadResult(null, -1, null)
        }
    }

    /** 移除加载超过 1 小时的缓存 */
    private fun removeExpired() {
        val count = cache.size
        // An entry is removed when its age exceeds 3,600,000 ms, so one loaded 3,600,001 ms ago
        // goes and one exactly an hour old stays.
        cache.removeAll { (_, loadTimeMs) -> syncedTimeMs(SystemTimeSource) - loadTimeMs > 3_600_000L }
        if (cache.size < count) {
            placement.logInfo( "clear expire ad count: ${count - cache.size}")
        }
    }
}
