package ad.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One entry of a placement's ad_requests: the network's ad unit id and the network's name.
 * placement and format are not in the JSON; AdConfigUtils copies them from the placement.
 */
@Serializable
class AdUnitConfig(val id: String, val network: String) {
    @Transient var placement: String = ""
    @Transient var format: String = ""

    val platform get() = network
    val unitId get() = id
    val adUnitId get() = id
    val placeId get() = placement
}
