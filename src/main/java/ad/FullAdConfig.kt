/*
 * Serializable settings read from snake_case keys; absent keys decode to true, 0, 3, 3600 and
 * 3600.
 */
package ad

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FullAdConfig(
    @SerialName("is_show") val isShow: Boolean = true,
    @SerialName("max_new") val maxNew: Int = 0,
    @SerialName("max_old") val maxOld: Int = 3,
    @SerialName("cd_new") val cdNew: Int = 3600,
    @SerialName("cd_old") val cdOld: Int = 3600
)
