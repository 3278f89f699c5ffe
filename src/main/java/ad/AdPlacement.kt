/*
 * Tracks per-placement show history in persistent prefs and gates full-screen ad display. Each
 * AdPlacement keeps a last-show timestamp and a same-cycle show count keyed by its placementId,
 * reads its own slice of remote config, and hands loading and showing to FullAdManager.
 * showWithGate runs its checks on the main scope in this order: channel, placement enablement,
 * master gate and placement gate. It then waits for an optional overlay delay from remote config
 * before calling FullAdManager.showFullAd, which calls recordShow after a successful show call.
 */
package ad

import ad.logic.AdShowGate
import app.platform.isDefaultChannel
import app.platform.json
import app.remoteconfig.YKRemoteConfig
import app.sign.isSameCycle
import app.sign.systemTimeMs
import host.AdHost
import logging.AdLog
import logging.LogCategory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.jsonObject
import storage.Prefs
import kotlinx.datetime.Clock.System as SystemTimeSource
import kotlin.coroutines.resume

class AdPlacement(
    val adType: AdFormat,
    val placementId: String
) {
    /**
     * Persisted under "<placementId>_last_show_time", so two placements built with the same id
     * share this value and the show count.
     */
    private var lastShowTime by Prefs.longPref("${placementId}_last_show_time")

    /**
     * Raw stored count that stays meaningful only while lastShowTime falls in the current cycle,
     * so read it through getTodayShowCount.
     */
    private var showCount by Prefs.intPref("${placementId}_today_show_count")

    fun readLastShowTime(): Long {
        AdLog.info(LogCategory.AD, "lastShowTime: $lastShowTime")
        return lastShowTime
    }

    /**
     * Looks up this placementId in the interstitial remote config object and decodes it. A missing
     * config item, a missing key or a decode error all fall back to a default FullAdConfig, and
     * decode errors are logged.
     */
    fun getInterstitialConfig(): FullAdConfig {
        val value = AdScene.AD_INTERSTITIAL.let {
            YKRemoteConfig.getConfigItem(
                it.controlKey,
                it.adKey,
            )
        }
        var result = FullAdConfig()
        if (value != null) {
            // runCatching covers getJson, the jsonObject access and decoding, so a config value
            // that is not an object is logged instead of thrown.
            runCatching {
                val config = value.getJson()
                    .jsonObject[placementId]
                    ?.let { json.decodeFromJsonElement(FullAdConfig.serializer(), it) }
                config
            }.onFailure {
                AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getObj($placementId) error: $it")
            }.getOrNull()?.let {
                result = it
            }
        }
        return result
    }

    /**
     * Same fallback rules as getInterstitialConfig, with SwitchConfig.DEFAULT as the
     * default.
     */
    fun getNativeConfig(): SwitchConfig {
        val value = AdScene.AD_NATIVE.let {
            YKRemoteConfig.getConfigItem(
                it.controlKey,
                it.adKey,
            )
        }
        var result = SwitchConfig.DEFAULT
        if (value != null) {
            runCatching {
                val config = value.getJson()
                    .jsonObject[placementId]
                    ?.let { json.decodeFromJsonElement(SwitchConfig.serializer(), it) }
                config
            }.onFailure {
                AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getObj($placementId) error: $it")
            }.getOrNull()?.let {
                result = it
            }
        }
        return result
    }

    fun logInfo(
        message: String,
    ) {
        AdLog.info(LogCategory.AD, "[${placementId}] $message")
    }

    fun logWarning(
        message: String,
    ) {
        AdLog.warn(LogCategory.AD, "[${placementId}] $message")
    }

    /**
     * Requests again on each failure until retry reaches zero: retry = 3 allows at most three
     * requestAd calls. A true result ends the chain, and retry <= 0 makes no request at all.
     */
    fun requestWithRetry(context: AdTaskBase, retry: Int) {
        if (retry <= 0) {
            return
        }
        FullAdManager.requestAd(this, context) { result ->
            if (!result) {
                requestWithRetry(context, retry - 1)
            }
        }
    }

    /**
     * The count is read through the cycle check before lastShowTime is overwritten, so the first
     * show in a new cycle stores 1 rather than the stale count plus one.
     */
    fun recordShow() {
        showCount = getTodayShowCount() + 1
        lastShowTime = systemTimeMs(SystemTimeSource)
        AdLog.info(
            LogCategory.AD,
            "record show lastShowTime: $lastShowTime showCount: $showCount"
        )
    }

    /**
     * Turns the callback of FullAdManager.requestAd into a suspend call and resumes with whatever
     * Boolean the request reports.
     */
    suspend fun awaitShowAllowed(context: AdTaskBase): Boolean = suspendCancellableCoroutine { cont ->
        FullAdManager.requestAd(this@AdPlacement, context) { result ->
            cont.resume(result)
        }
    }

    fun getTodayShowCount(): Int {
        val lastShowTime = readLastShowTime()
        AdLog.info(
            LogCategory.AD,
            "today show lastShowTime: $lastShowTime showCount: $showCount"
        )
        // The reset only happens on read: a count from an earlier cycle reads as 0 but stays in
        // storage until recordShow overwrites it.
        val isSameDay = isSameCycle(SystemTimeSource, lastShowTime)
        return if (isSameDay) {
            showCount
        } else {
            // 跨天重置计数
            0
        }
    }

    companion object {
        /**
         * Shared placement whose show record counts every interstitial shown through
         * FullAdManager.showFullAd, across all placement ids.
         */
        val masterPlacement = AdPlacement(AdFormat.NONE, "master")

        /**
         * onPlacementNotEnabled fires for a non-default channel, a disabled placement or a
         * showFullAd call that returns false. onShown(false) fires when the master or placement
         * gate refuses, or when no foreground activity remains after the delay.
         */
        fun showWithGate(
            placement: AdPlacement,
            context: AdHost,
            onPlacementNotEnabled: (() -> Unit),
            onShown: ((Boolean) -> Unit),
        ) {
            if (!isDefaultChannel()) {
                onPlacementNotEnabled()
                return
            }

            val req = ShowGateRequest(context, placement, null, onShown)
            // A new MainScope is created for each call and is not cancelled here, so the delayed
            // show still runs after the caller goes away.
            MainScope().launch {
                if (!AdShowGate.isPlaceEnabled(placement)) {
                    onPlacementNotEnabled()
                    return@launch
                }
                // Reward ads skip the master gate and are checked only against their own
                // placement.
                if (placement.adType != AdFormat.REWARD) {
                    if (!AdShowGate.masterCanShow()) {
                        req.onShown(false)
                        return@launch
                    }
                }
                if (!AdShowGate.canShow(placement)) {
                    req.onShown(false)
                    return@launch
                }
                // Delay in ms read per placementId from the action-remain config, defaulting to
                // 3000 when the item or key is missing. A value of 0 or less shows the ad
                // immediately without an overlay.
                val delayTime =
                    AdScene.AD_ACTION_REMAIN.let {
                        YKRemoteConfig.getConfigItem(
                            it.controlKey,
                            it.adKey,
                        )
                    }?.getLong(placement.placementId, 3000L) ?: 3000L
                if (delayTime > 0) {
                    if (placement.adType == AdFormat.INTERSTITIAL) {
                        // Every non-interstitial format uses the app-open overlay flag, including
                        // reward and native.
                        AdOverlayViewModel.instance.fullInterstitialOverlay.value = true
                    } else {
                        AdOverlayViewModel.instance.fullAppOpenOverlay.value = true
                    }
                    launch {
                        delay(delayTime)
                        if (placement.adType == AdFormat.INTERSTITIAL) {
                            AdOverlayViewModel.instance.fullInterstitialOverlay.value = false
                        } else {
                            AdOverlayViewModel.instance.fullAppOpenOverlay.value = false
                        }
                        // The original activity may be gone after the delay, so the show falls
                        // back to the current foreground activity.
                        if (req.activity.isActivityAlive) {
                            if (!FullAdManager.showFullAd(req.activity, placement, null, req.onShown)) onPlacementNotEnabled()
                        } else {
                            ApplicationUtils.application.foregroundActivity?.let {
                                placement.logInfo("action remain restart show")
                                if (!FullAdManager.showFullAd(it, placement, null, req.onShown)) onPlacementNotEnabled()
                            } ?: run {
                                placement.logWarning("action remain: no active activity to restart ad, giving up")
                                req.onShown(false)
                            }

                        }
                    }
                } else {
                    if (!FullAdManager.showFullAd(context, placement, null, req.onShown)) onPlacementNotEnabled()
                }
            }
        }
    }
}
