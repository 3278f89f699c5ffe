/*
 * Holds an action label with an optional reason, plus shared start and success values.
 */
package ad.logic

/**
 * 单次广告操作结果。
 */
data class AdResult(
    val act: String,
    val reason: String?
) {
    /**
     * A reason "x" gives "(x)"; a null reason gives an empty string.
     */
    val formattedReason: String = reason?.let { "($it)" } ?: ""

    companion object {
        val START   = AdResult("start", null)
        val SUCCESS = AdResult("succ", null)
    }
}
