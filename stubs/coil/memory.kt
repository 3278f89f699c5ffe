// Stand-in for Coil's coil.memory: MemoryCache, keyed by Key.
package coil.memory

import java.util.concurrent.ConcurrentHashMap

/**
 * Unbounded here, unlike Coil's size-limited LRU memory cache.
 */
class MemoryCache {
    data class Key(val key: String)

    private val entries = ConcurrentHashMap<Key, ByteArray>()

    operator fun get(key: Key): ByteArray? = entries[key]
    operator fun set(key: Key, value: ByteArray) {
        entries[key] = value
    }
    fun remove(key: Key): Boolean = entries.remove(key) != null
}
