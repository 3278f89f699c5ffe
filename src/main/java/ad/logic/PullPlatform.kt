/*
 * Describes one pull target; network falls back to "mediator" without a unit.
 */
package ad.logic

import ad.model.AdUnitConfig

data class PullPlatform(
    val unit: AdUnitConfig?,
    val format: String,
    val placement: String,
) {

    val network: String
        get() = unit?.platform ?: "mediator"
}
