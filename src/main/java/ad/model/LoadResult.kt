/*
 * Load outcome: optional ad object with a status code and message.
 */
package ad.model

data class LoadResult(
    val adObject: YKAdObject?,
    val code: Int,
    val msg: String?
) {
    fun hasAdObject() = adObject != null
}
