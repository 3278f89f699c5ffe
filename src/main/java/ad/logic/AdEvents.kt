/*
 * Sends ad analytics: each method writes one info line through AdLog, then passes an event name
 * and a string map to StatReporter.logEvent. Pull and preload events pass pullProbability, show
 * events pass showProbability, and both app-open events pass openProbability as a third argument;
 * reportAction passes none. The three values come from the AD_COMMON remote config item and fall
 * back to defaults when that item is missing. AdShowGate calls reportPreload to record why a
 * placement was refused.
 */
package ad.logic

import ad.AdPlacement
import ad.AdScene
import ad.model.YKAdObject
import app.remoteconfig.YKRemoteConfig
import stat.StatReporter
import logging.AdLog
import logging.LogCategory

object AdEvents {

    // 广告行为上报
    fun reportAction(action: String, ad: YKAdObject, error: String? = null) {
        AdLog.info(LogCategory.AD, "[action] ${ad.adUnit.placeId} $action, platform:${ad.network}")

        StatReporter.logEvent(
            "ad_mediator_action",
            mapOf(
                "act" to action,
                "format" to ad.format,
                "platform" to ad.network,
                "placeid" to ad.adUnit.placeId,
                "unitid" to ad.adUnit.unitId,
                "network" to "${ad.extra}",
                "result" to "${error}"
            )
        )
    }

    // 拉取广告上报
    fun reportPull(unit: PullPlatform, result: PullResult) {
        AdLog.info(LogCategory.AD, "[pull] ${unit.placement} ${result.result}, platform:${unit.network}")

        StatReporter.logEvent(
            "ad_mediator_pull",
            mapOf(
                "platform" to unit.network,
                "unitid" to unit.unit?.unitId.toString(),
                "format" to unit.format,
                "placeid" to unit.placement,
                "result" to result.result,
                "tm" to "${result.tm ?: 0}",
                "errmsg" to "${result.errCode ?: 0}",
                "cver" to AdConfigUtils.configVersion,
                "network" to "${result.network}"
            ),
            pullProbability
        )
    }

    /**
     * 预加载上报
     */
    fun reportPreload(placement: AdPlacement, result: AdResult) {
        AdLog.info(LogCategory.AD, "[preload] ${placement.placementId} ${result.act}${result.formattedReason}")

        StatReporter.logEvent(
            "ad_preload",
            mapOf(
                "format" to placement.adType.format,
                "placeid" to placement.placementId,
                "act" to result.act,
                "reason" to "${result.reason}"
            ),
            pullProbability
        )
    }

    /**
     * 展示广告上报
     */
    fun reportShow(placement: AdPlacement, result: AdResult) {
        AdLog.info(LogCategory.AD, "[show] ${placement.placementId} ${result.act}${result.formattedReason}")

        // The fields match reportPreload; only the event name and the probability
        // (showProbability, default 0.2) differ.
        StatReporter.logEvent(
            "ad_show",
            mapOf(
                "format" to placement.adType.format,
                "placeid" to placement.placementId,
                "act" to result.act,
                "reason" to "${result.reason}"
            ),
            showProbability
        )
    }

    fun reportOpen(type: String, from: String) {
        AdLog.info(LogCategory.AD, "[open] type: $type, from: $from")
        StatReporter.logEvent(
            "app_open",
            mapOf(
                "type" to type,
                "from" to from
            ),
            openProbability
        )
    }

    fun reportOpenAdBlock(type: String, from: String) {
        // The from argument is logged and sent under the key reason.
        AdLog.info(LogCategory.AD, "[open_ad_block] type: $type, reason: $from")
        StatReporter.logEvent(
            "open_ad_block",
            mapOf(
                "type" to type,
                "reason" to from
            ),
            openProbability
        )
    }

    /**
     * Lazy delegation reads remote config once, on the first pull or preload report, and keeps
     * that value for the life of the process; later config changes are not seen.
     */
    private val pullProbability by lazy {
        val config = YKRemoteConfig.getConfigItem(AdScene.AD_COMMON.controlKey, AdScene.AD_COMMON.adKey)
        if (config != null) config.getFloat("pull_report_probability", 0.1f) as Float else 0.1f
    }

    private val showProbability by lazy {
        val config = YKRemoteConfig.getConfigItem(AdScene.AD_COMMON.controlKey, AdScene.AD_COMMON.adKey)
        if (config != null) config.getFloat("show_report_probability", 0.2f) as Float else 0.2f
    }

    private val openProbability by lazy {
        val config = YKRemoteConfig.getConfigItem(AdScene.AD_COMMON.controlKey, AdScene.AD_COMMON.adKey)
        if (config != null) config.getFloat("open_report_probability", 0.2f) as Float else 0.2f
    }
}
