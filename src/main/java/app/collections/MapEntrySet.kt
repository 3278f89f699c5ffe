package app.collections

import N7.h_2

abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : h_2<E>() {
    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }

    abstract fun containsEntry(entry: Map.Entry<K, V>): Boolean

    /**
     * Takes Map.Entry<*, *>, so removal accepts entries of any key and value types.
     */
    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean
}
