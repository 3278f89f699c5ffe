/*
 * Serializable root config: an optional version read from versioncode, plus placements.
 */
package ad.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class YKAdResponseConfig(
    @SerialName("versioncode")
    val version: Long? = null,
    val placements: List<YKAdPlacementConfig> = listOf(),
)
