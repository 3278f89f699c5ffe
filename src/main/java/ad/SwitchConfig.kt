/*
 * Serializable pair of new and old show flags; decoding requires both keys.
 */
package ad

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SwitchConfig(
    @SerialName("is_show_new") val isShowNew: Boolean,
    @SerialName("is_show_old") val isShowOld: Boolean
) {
    companion object {
        /**
         * This fallback turns both flags off.
         */
        val DEFAULT = SwitchConfig(isShowNew = false, isShowOld = false)
    }
}
