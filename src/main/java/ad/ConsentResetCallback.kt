/*
 * On a successful consent update, sets the EU flag to the inverse of canRequestAds, then always
 * continues through runWithConsent.
 */
package ad

/** requestConsentInfoUpdate 结果回调 */
internal class ConsentResetCallback(private val callback: () -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            ConsentUtils.isEuropeanUnion = !ConsentUtils.canRequestAds
        }
        ConsentUtils.runWithConsent(callback)
    }
}
