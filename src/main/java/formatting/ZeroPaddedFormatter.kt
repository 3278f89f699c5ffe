/*
 * Keeps a function that extracts an Int from T, and rejects a minimum digit count outside 0 to 9
 * at construction.
 */
package formatting

internal class ZeroPaddedFormatter<T>(
    private val intExtractor: Function1<T, Int>,
    minimumDigits: Int
) : Formatter<T> {

    init {
        when {
            minimumDigits < 0 -> throw IllegalArgumentException("The minimum number of digits ($minimumDigits) is negative")
            // For example, 10 throws here while 0 and 9 pass; the count is only checked and never
            // stored.
            minimumDigits > 9 -> throw IllegalArgumentException("The minimum number of digits ($minimumDigits) exceeds the length of an Int")
        }
    }
}
