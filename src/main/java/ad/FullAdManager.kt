/*
 * Loads, caches and shows full-screen ads and enforces limits shared across placements. requestAd
 * filters by channel, consent and placement gates, then loadAdIfNeeded reuses one AdLoader per
 * placementId from preloadedAds, and showFullAd later takes the cached ad from that same loader. A
 * click count in prefs caps non-reward shows per cycle. blockNextFullAd is set on dismiss and
 * cleared on a shown callback. The lifecycle callbacks record the background time that
 * canShowOpenAd uses to space out hot-start open ads.
 */
package ad

import ad.logic.AdConfigUtils
import ad.logic.AdEvents
import ad.logic.AdLoader
import ad.logic.AdResult
import ad.logic.AdShowGate
import storage.Prefs
import app.platform.isDefaultChannel
import app.remoteconfig.YKRemoteConfig
import app.sign.isSameCycle
import app.sign.systemTimeMs
import app.mellalix.LifecycleListener
import stat.StatReporter
import ad.model.BaseAdObject
import logging.AdLog
import logging.LogCategory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock.System as SystemTimeSource

object FullAdManager : LifecycleListener {
    private var spFullAdLastClickTimeMills: Long by Prefs.longPref("full_ad_last_click_time") // 上次广告点击时间
    private var spFullAdClickCount: Int by Prefs.intPref("full_ad_click_count") // 同自然日内广告点击计数
    /**
     * Holds one AdLoader per placementId, created on the first request and never removed here.
     * showFullAd only finds ads for ids that were requested here first.
     */
    private val preloadedAds: LinkedHashMap<String, AdLoader> = LinkedHashMap()

    /**
     * Uses the same cycle-aware increment as AdPlacement.recordShow: the count is read before the
     * timestamp is overwritten.
     */
    fun recordClick() {
        spFullAdClickCount = getClickCount() + 1
        spFullAdLastClickTimeMills = systemTimeMs(SystemTimeSource)
    }

    /**
     * Set true when a shown ad is dismissed and false when an ad reports its shown result. While
     * it is true, showFullAd refuses every format, reward included.
     */
    private var blockNextFullAd: Boolean = false
    fun setBlockNextFullAd(value: Boolean) {
        blockNextFullAd = value
    }

    /**
     * Deeplink launches are blocked unless the cold_deeplink or hot_deeplink switch is on, and
     * both switches default to false. Hot launches also need a recorded leaveTime and at least
     * stay_time seconds away. With stay_time 30 and a departure 12 s ago, 12 is in 0..<30, so the
     * launch is blocked; a negative gap passes.
     */
    fun canShowOpenAd(openFrom: OpenAdFrom, type: AppLaunchType, placement: AdPlacement): Boolean {
        AdEvents.reportOpen(
            type.name.lowercase(),
            openFrom.from,
        )
        val enable = when (type) {
            AppLaunchType.COLD -> AdScene.AD_OPEN_AD.let {
                YKRemoteConfig.getConfigItem(it.controlKey, it.adKey)
            }?.getBool("cold_deeplink", false) ?: false

            AppLaunchType.HOT -> AdScene.AD_OPEN_AD.let {
                YKRemoteConfig.getConfigItem(it.controlKey, it.adKey)
            }?.getBool("hot_deeplink", false) ?: false
        }
        if (openFrom.isDeeplink && !enable) {
            placement.logWarning("canShowOpenAd block by deeplink")
            AdEvents.reportOpenAdBlock(type.name.lowercase(), "deeplink")
            return false
        }

        if (type == AppLaunchType.HOT) {
            // leaveTime stays 0 until the first onBackground that follows an onForeground, so a
            // hot start before that is refused.
            if (leaveTime <= 0) {
                placement.logWarning("not hot")
                return false
            }
            // Defaults to 30 s. getInt takes the default before the key, unlike getLong and
            // getBool.
            val timeConf = AdScene.AD_OPEN_AD.let {
                YKRemoteConfig.getConfigItem(
                    it.controlKey,
                    it.adKey,
                )
            }?.getInt(30, "stay_time") ?: 30

            val stayTime: Long =
                (systemTimeMs(SystemTimeSource) - leaveTime) / 1000
            placement.logInfo("onStart stayInterval:$stayTime, config:$timeConf")
            if (stayTime in 0..<timeConf) {
                placement.logWarning("canShowOpenAd block by stay_time")
                AdEvents.reportOpenAdBlock(type.name.lowercase(), "stay_time")
                return false
            }
        }
        val pass = AdShowGate.canPreload(placement)
        if (!pass) {
            AdEvents.reportOpenAdBlock(type.name.lowercase(), "config")
        }
        return pass
    }

    /**
     * Returns true when consent forbids requests, after logging and tracking ump_ad_block with the
     * placement id.
     */
    private fun blockIfCannotRequest(placement: AdPlacement): Boolean {
        if (!ConsentUtils.canRequestAds) {
            AdLog.warn(LogCategory.AD, "commonBlockAd by can not request ad")
            StatReporter.track(
                "ump_ad_block",
                "placeid" to placement.placementId,
            )
            return true
        }
        return false
    }

    /**
     * 返回同自然日内点击次数
     */
    private fun getClickCount(): Int {
        val isSameDay = isSameCycle(SystemTimeSource, spFullAdLastClickTimeMills)
        return if (isSameDay) {
            spFullAdClickCount
        } else {
            // 跨天重置计数
            0
        }
    }

    /**
     * Entry point for preloading. Reward formats go straight to loading, native formats need only
     * isPlaceEnabled, and every other format needs AdShowGate.shouldShow. onResult is called
     * synchronously on early refusals but through MainScope once loadAdIfNeeded is reached.
     */
    fun requestAd(
        placement: AdPlacement,
        context: AdTaskBase,
        onResult: ((Boolean) -> Unit),
    ) {
        if (!isDefaultChannel()) {
            onResult(false)
            return
        }
        if (blockIfCannotRequest(placement)) {
            onResult(false)
            return
        }
        placement.logWarning("request ad")
        AdEvents.reportPreload(
            placement,
            AdResult.START,
        )
        if (placement.adType == AdFormat.REWARD) {
            loadAdIfNeeded(placement, context, onResult)
            return
        }
        if (placement.adType == AdFormat.NATIVE) {
            if (!AdShowGate.isPlaceEnabled(placement)) {
                onResult(false)
            } else {
                loadAdIfNeeded(placement, context, onResult)
            }
            return
        }
        if(AdShowGate.shouldShow(placement)){
            loadAdIfNeeded(placement, context, onResult)
        } else {
            onResult(false)
        }
    }

    /**
     * inForeground makes onBackground act only once per foreground period, so a repeated
     * background callback does not move leaveTime forward.
     */
    private var inForeground = false
    private var leaveTime = 0L
    override fun onCreate() {
        // nothing
    }

    override fun onForeground() {
        inForeground = true
    }

    override fun onBackground() {
        if (inForeground) {
            leaveTime = systemTimeMs(SystemTimeSource)
            AdLog.info(LogCategory.AD, "leaveTime=${leaveTime}")
            inForeground = false
        }
    }

    override fun onRefresh() {
        // nothing
    }

    override fun onDestroyed() {
        // nothing
    }

    /**
     * A cached ad reports true without a new load. A load already in progress still leads to
     * another loadAd call; only the reported preload reason changes.
     */
    private fun loadAdIfNeeded(
        placement: AdPlacement,
        context: AdTaskBase,
        onResult: ((Boolean) -> Unit),
    ) {
        if (!isDefaultChannel()) {
            onResult(false)
            return
        }
        // Wraps onResult so results are delivered on the main dispatcher, whatever thread the
        // loader finishes on.
        val postResult: (Boolean) -> Unit = { result ->
            MainScope().launch {
                onResult(result)
            }
        }
        val config = AdConfigUtils.getPlacementConfig(placement)
        if (config == null) {
            placement.logWarning("requestAd fail by config empty")
            AdEvents.reportPreload(
                placement,
                AdResult("fail", "no_config"),
            )
            postResult(false)
            return
        }
        // getOrPut keeps one loader per placement id, so repeated requests share its cache and
        // loading state.
        val adLoader = preloadedAds.getOrPut(placement.placementId) { AdLoader(placement) }
        if (adLoader.hasCachedAd()) {
            AdEvents.reportPreload(
                placement,
                AdResult("fail", "has_preload"),
            )
            postResult(true)
            return
        }
        if (adLoader.isLoading()) {
            AdEvents.reportPreload(
                placement,
                AdResult("fail", "loading"),
            )
        } else {
            AdEvents.reportPreload(
                placement,
                AdResult.SUCCESS,
            )
        }
        adLoader.loadAd(context, config, postResult)
    }

    /**
     * Returns true once a cached ad has been handed to show, before its outcome is known; the
     * outcome arrives through onResult. Non-reward formats also need canPreload and fewer clicks
     * this cycle than full_ad_max_click_count, which defaults to 3. With 3 clicks already recorded
     * today, every further non-reward show is refused.
     */
    fun showFullAd(
        context: AdTaskBase,
        placement: AdPlacement,
        adDismissed: (() -> Unit)?,
        onResult: ((Boolean) -> Unit)?
    ): Boolean {
        if (!isDefaultChannel()) {
            return false
        }
        if (blockIfCannotRequest(placement)) {
            return false
        }
        placement.logWarning("show full ad")
        AdEvents.reportShow(
            placement,
            AdResult.START,
        )
        val adShownCallback: (AdResult) -> Unit = { result ->
            AdEvents.reportShow(
                placement,
                result,
            )
        }
        if (blockNextFullAd) {
            AdEvents.reportShow(
                placement,
                AdResult("fail", "other")
            )
            return false
        }
        if (placement.adType != AdFormat.REWARD) {
            if (!AdShowGate.canPreload(placement)) {
                AdEvents.reportShow(
                    placement,
                    AdResult("fail", "config")
                )
                return false
            }
            val countConf = AdScene.AD_COMMON.let {
                YKRemoteConfig.getConfigItem(
                    it.controlKey,
                    it.adKey,
                )
            }?.getInt(3, "full_ad_max_click_count") ?: 3
            if (getClickCount() >= countConf) {
                AdEvents.reportShow(
                    placement,
                    AdResult("fail", "too_much_click")
                )
                return false
            }

        }
        // The cached ad is taken from this placement's loader. A placement that was never
        // requested has no loader and ends in no_ad.
        val ad = preloadedAds[placement.placementId]
            ?.let { it.pollCachedAd() } as? BaseAdObject
        if (ad == null) {
            AdEvents.reportShow(
                placement,
                AdResult("fail", "no_ad")
            )
            return false
        }
        ad.addCallbacks(
            onDismissed = {
                setBlockNextFullAd(true)
                adDismissed?.invoke()
            },
            onClicked = {
                recordClick()
            },
            onShown = { result ->
                setBlockNextFullAd(false)
                onResult?.invoke(result)
            },
        )
        ad.show(context)
        // Interstitials also count against the shared master placement. Both records are written
        // right after show is called, not when the ad reports it was shown.
        if (placement.adType == AdFormat.INTERSTITIAL) {
            AdPlacement.masterPlacement.recordShow()
        }
        placement.recordShow()
        // This SUCCESS marks the show call itself, independent of the result later passed to
        // onShown.
        adShownCallback(
            AdResult.SUCCESS,
        )
        return true
    }
}
