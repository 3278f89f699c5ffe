/*
 * Groups the ad settings: a config URL, a bundled default config asset, the provider list and a
 * consent provider, which may be null.
 */
package app.config

import app.platform.AssetResource
import app.ad.AdProvider
import ad.ConsentProvider

data class AdConfig(
    val url: String,
    val adDefaultCfg: AssetResource,
    val factory: List<AdProvider>,
    val ump: ConsentProvider?,
) {
    override fun toString(): String =
        "YKAdCfg(url=$url, adDefaultCfg=$adDefaultCfg, factory=$factory, ump=$ump)"
}
