package ad.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing JSON keys decode to defaults; adRequests is read from the ad_requests key.
 */
@Serializable
data class YKAdPlacementConfig(
    val id: String = "",
    val format: String = "",
    @SerialName("ad_requests")
    val adRequests: List<AdUnitConfig> = emptyList(),
)
