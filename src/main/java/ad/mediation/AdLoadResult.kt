/*
 * Holds a load code and optional message; toList gives them as [code, msg].
 */
package ad.mediation

data class AdLoadResult(
    val code: Long,
    val msg: String? = null
) {
    fun toList(): List<Any?> = listOf(code, msg)
}
