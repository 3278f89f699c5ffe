/*
 * Orders string-to-string map entries by their keys alone, ignoring values.
 */
package app.sign

class EntryKeyComparator<T> : Comparator<Map.Entry<String, String>> {
    override fun compare(a: Map.Entry<String, String>, b: Map.Entry<String, String>): Int = compareValues(a.key, b.key)
}
