package formatting

import M7.o_2
import Y7.l_2

internal class ConditionalFormatter<T>(
    conditionalFormatters: List<o_2<out l_2<in T, Boolean>, out Formatter<in T>>>
) : Formatter<T> {

    /**
     * The unchecked cast only drops variance; no element is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST") 
    private val conditionalFormatters = conditionalFormatters as List<o_2<l_2<T, Boolean>, Formatter<T>>>
}
