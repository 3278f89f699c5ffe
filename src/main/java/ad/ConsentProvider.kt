/*
 * Contract for a consent source: reset it, check ad permission, and set error and result
 * listeners.
 */
package ad

/** 合规(UMP)提供者，由 AdConfig 注入。 */
interface ConsentProvider {
    fun reset()
    fun canRequestAds(): Boolean
    fun setErrorListener(listener: ((error: String?) -> Unit)?)
    fun setResultListener(listener: ((result: Boolean, error: String) -> Unit)?)
}
