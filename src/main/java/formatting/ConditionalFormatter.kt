/*
 * Holds predicate and formatter pairs, whose variance is dropped by an unchecked cast that is
 * never verified at runtime.
 */
package formatting

internal class ConditionalFormatter<T>(
    conditionalFormatters: List<Pair<out Function1<in T, Boolean>, out Formatter<in T>>>
) : Formatter<T> {

    @Suppress("UNCHECKED_CAST") 
    private val conditionalFormatters = conditionalFormatters as List<Pair<Function1<T, Boolean>, Formatter<T>>>
}
