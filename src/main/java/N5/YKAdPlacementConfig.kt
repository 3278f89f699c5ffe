package N5

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing JSON keys decode to defaults; adUnits is read from the ad_requests key.
 */
@Serializable
internal data class YKAdPlacementConfig(
    val id: String = "",
    val format: String = "",
    @SerialName("ad_requests")
    val adUnits: List<AdUnitConfig> = emptyList(),
)
