/*
 * Decides whether an ad placement may be preloaded or shown, using remote config and each
 * placement's show history. shouldShow, canPreload and isPlaceEnabled first check the AD_COMMON
 * is_show master switch, which defaults to on. For interstitial placements, shouldShow and
 * canPreload then consult the master placement through isBlocked before the placement's own
 * interstitial config. Each limit has a new-user and an old-user value, and isNewUser picks one
 * from install age on every call. The limits are a daily show cap (isCountBlocked) and a cooldown
 * since the last show (isIntervalBlocked), and only the preload paths apply the cooldown.
 * shouldShow and isPlaceEnabled report refusals through AdEvents.reportPreload.
 */
package ad.logic

import ad.AdFormat
import ad.AdPlacement
import ad.AdScene
import ad.FullAdConfig
import activation.coroutines.ActiveInfoStore
import app.remoteconfig.YKRemoteConfig
import app.sign.systemTimeMs
import logging.AdLog
import logging.LogCategory
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object AdShowGate {

    // ── 时机门控 ──────────────────────────────────────────────────────────────────

    fun isBlocked(isPreload: Boolean): Boolean {
        // The master placement's interstitial config gates every interstitial placement; isPreload
        // adds its cooldown on top of its daily cap.
        val placement = AdPlacement.masterPlacement
        val config = placement.getInterstitialConfig()

        return if (!config.isShow) {
            placement.logWarning("blockByMaster isShow = false")
            true
        } else {
            isCountBlocked(placement, config) || (isPreload && isIntervalBlocked(placement, config))
        }
    }

    /**
     * 距上次展示的秒数是否在 [0, cd) 这个区间内，是则阻止展示
     *
     * 逻辑顺序：
     *   1. 操作频率 / 最小时间间隔（与次数无关）
     *
     * @param placement 广告位
     * @param config 广告配置
     */
    private fun isIntervalBlocked(placement: AdPlacement, config: FullAdConfig): Boolean {
        val time = config.let { if (isNewUser()) it.cdNew else it.cdOld }
        val lastTime = placement.readLastShowTime()
        val interval = (systemTimeMs(Clock.System) - lastTime) / 1000
        placement.logInfo("configCD:$time, interval:$interval, lastShow: ${Instant.fromEpochSeconds(lastTime / 1000).toLocalDateTime(TimeZone.currentSystemDefault()).toString() }")
        // Example: a cd of 30 with a last show 10 s ago gives interval 10, which lies inside
        // 0..29, so the show is blocked. A show 45 s ago passes, and so does a negative interval
        // from a last-show time ahead of the clock. A cd of 0 or less makes the range empty, so
        // nothing is blocked.
        return if (interval !in 0L..<time.toLong()) {
            false
        } else {
            placement.logWarning("block by time")
            true
        }
    }

    private fun isMasterSwitchOn(): Boolean {
        val config = YKRemoteConfig.getConfigItem(AdScene.AD_COMMON.controlKey, AdScene.AD_COMMON.adKey)
        return if (config != null) config.getBool("is_show", true) as Boolean else true
    }

    fun isPlaceEnabled(adPlacement: AdPlacement): Boolean {
        if (!isMasterSwitchOn()) {
            AdEvents.reportPreload(adPlacement, AdResult("fail", "master_switch"))
            return false
        }
        // Unlike shouldShow, this checks only the native config's new or old switch, with no show
        // count or cooldown.
        val enabled = adPlacement.getNativeConfig().let { if (isNewUser()) it.isShowNew else it.isShowOld }
        if (!enabled) {
            AdEvents.reportPreload(adPlacement, AdResult("fail", "place_control"))
            return false
        }
        return enabled
    }


    private fun isNewUser(): Boolean {
        val installDuration = systemTimeMs(Clock.System) - ActiveInfoStore.firstInstallTime
        val config = YKRemoteConfig.getConfigItem(AdScene.AD_COMMON.controlKey, AdScene.AD_COMMON.adKey)
        // getInt takes the default first and the key second; the value is read again on every
        // call, not cached.
        val newUserDay = if (config != null) config.getInt(1, "new_user_days") as Int else 1

        AdLog.debug(LogCategory.AD, "install duration time:" + installDuration + ", newUserDay:" + newUserDay)
        // Example: a newUserDay of 1 gives 86,400,000 ms, so an install 20 hours old counts as new
        // and one 30 hours old counts as old.
        return if (installDuration >= (newUserDay * 24L * 60 * 60 * 1000)) {
            false
        } else {
            true
        }
    }

    fun shouldShow(adPlacement: AdPlacement): Boolean {
        if (!isMasterSwitchOn()) {
            AdEvents.reportPreload(adPlacement, AdResult("fail", "master_switch"))
            return false
        }
        // Passing false applies only the master placement's switch and count, not its cooldown.
        // Refusals go out as preload events with reason master_switch, master_control or
        // place_control.
        if (adPlacement.adType == AdFormat.INTERSTITIAL && isBlocked(false)) {
            AdEvents.reportPreload(adPlacement, AdResult("fail", "master_control"))
            return false
        }

        val config = adPlacement.getInterstitialConfig()
        return if (!config.isShow || isCountBlocked(adPlacement, config)) {
            AdEvents.reportPreload(adPlacement, AdResult("fail", "place_control"))
            false
        } else {
            true
        }
    }

    /**
     * 是否允许预加载广告
     *
     * 逻辑顺序：
     *   1. 总开关关闭：不允许
     *   2. 插屏组合开关：不允许
     *   3. 配置关闭(isShow == false)：不允许
     *   4. 展示次数上限：不允许
     *   5. 时间间隔：不允许
     */

    fun canPreload(adPlacement: AdPlacement): Boolean {
        if (!isMasterSwitchOn()) {
            return false
        }
        if (adPlacement.adType == AdFormat.INTERSTITIAL && isBlocked(true)) {
            return false
        }

        val config = adPlacement.getInterstitialConfig()
        if (!config.isShow) {
            // blockByMaster
            return false
        }

        if (isCountBlocked(adPlacement, config)) {
            return false
        }

        if (isIntervalBlocked(adPlacement, config)) {
            return false
        }
        return true
    }

    /** The shared gate before a non-rewarded show: the master switch, and the master placement's switch and count. */
    fun masterCanShow(): Boolean = isMasterSwitchOn() && !isBlocked(false)

    /** The show-time twin of canPreload: the placement's switch and count; the cooldown applies only to preloads. */
    fun canShow(adPlacement: AdPlacement): Boolean {
        val config = adPlacement.getInterstitialConfig()
        return config.isShow && !isCountBlocked(adPlacement, config)
    }

    private fun isCountBlocked(placement: AdPlacement, config: FullAdConfig): Boolean {
        val max = config.let { if (isNewUser()) it.maxNew else it.maxOld }
        val showCount = placement.getTodayShowCount()
        placement.logInfo("configMax:$max, showCount:$showCount")
        // Example: a max of 5 blocks once today's count reaches 5; a max of 0 blocks every show.
        return if (showCount < max) {
            false
        } else {
            placement.logWarning("block by count")
            true
        }
    }



}
