/*
 * Formats a string pair as "key=value", e.g. ("a", "1") gives "a=1", for use as a joinToString
 * transform.
 */
package app.util

internal object PairFormatter : (Pair<String, String>) -> CharSequence {
    override fun invoke(element: Pair<String, String>): CharSequence {
        return "${element.first}=${element.second}"
    }
}
