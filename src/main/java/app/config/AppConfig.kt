/*
 * Bundles every sub-configuration into one object; anm, process and appId have defaults, and
 * process is read from ProcessHolder when an instance is built.
 */
package app.config

import app.mellalix.ProcessHolder
import app.mellalix.ProcessInfo

data class AppConfig(
    val anm: String = "xghost",
    val netCfg: NetConfig,
    val statCfg: StatisticConfig,
    val rcCfg: RemoteConfigCfg,
    val activeCfg: ActivationConfig,
    val adCfg: AdConfig,
    val logCfg: LogConfig,
    val process: ProcessInfo = ProcessHolder.process,
    val appId: String = "",
) {
    /**
     * The text form lists every field except appId.
     */
    override fun toString(): String =
        "YKConfig(anm=$anm, netCfg=$netCfg, statCfg=$statCfg, rcCfg=$rcCfg, activeCfg=$activeCfg, " +
            "adCfg=$adCfg, logCfg=$logCfg, process=$process)"
}
