/*
 * Keeps an extractor that may return null instead of an Int, and checks at construction that the
 * minimum digit count lies from 0 to 9.
 */
package formatting

internal class ZeroPaddedIntFormatter<T>(
    minimumDigits: Int,
    private val intExtractor: Function1<T, Int?>
) : Formatter<T> {

    init {
        when {
            minimumDigits < 0 -> throw IllegalArgumentException("The minimum number of digits ($minimumDigits) is negative")
            // For example, 10 throws IllegalArgumentException, while 9 passes; the count is not
            // kept as a property.
            minimumDigits > 9 -> throw IllegalArgumentException("The minimum number of digits ($minimumDigits) exceeds the length of an Int")
        }
    }
}
