package formatting

import Y7.l_2

/**
 * predicate is nullable while formatter is required; neither is checked here.
 */
internal class PredicateFormatter<T>(
    private val formatter: Formatter<T>,
    private val predicate: l_2<T, Boolean>?
) : Formatter<T>
