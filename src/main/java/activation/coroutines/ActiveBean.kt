/*
 * Serializable holder for the ip_country field, which defaults to an empty string.
 */
package activation.coroutines

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActiveBean(
    @SerialName("ip_country")
    val ipCountry: String = ""
)
