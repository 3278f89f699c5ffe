/*
 * Pairs a formatter with a predicate over T; the predicate may be null.
 */
package formatting

internal class PredicateFormatter<T>(
    private val formatter: Formatter<T>,
    private val predicate: Function1<T, Boolean>?
) : Formatter<T>
