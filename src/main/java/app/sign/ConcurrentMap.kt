/*
 * Wraps an insertion-ordered map so every map operation runs under one read-write lock: queries
 * take the read lock, while mutations and the keys, values and entries accessors take the write
 * lock. A thread inside a read section can still call a mutating method. snapshot returns a copy
 * made under the read lock.
 */
package app.sign

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.concurrent.locks.ReentrantReadWriteLock

@Serializable
@SerialName("com.mellalix.utils.ConcurrentMap")
class ConcurrentMap<K, V> : MutableMap<K, V> {
    private val delegate = linkedMapOf<K, V>()

    @Transient
    private val lock = ReentrantReadWriteLock()

    fun snapshot(): Map<K, V> = lock.read { delegate.toMap() }

    override val size: Int get() = lock.read { delegate.size }
    override fun isEmpty(): Boolean = lock.read { delegate.isEmpty() }
    override fun containsKey(key: K): Boolean = lock.read { key in delegate }
    override fun containsValue(value: V): Boolean = lock.read { delegate.containsValue(value) }
    override fun get(key: K): V? = lock.read { delegate[key] }
    override val keys: MutableSet<K> get() = lock.write { delegate.keys }
    override val values: MutableCollection<V> get() = lock.write { delegate.values }
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = lock.write { delegate.entries }
    override fun put(key: K, value: V): V? = lock.write { delegate.put(key, value) }
    override fun remove(key: K): V? = lock.write { delegate.remove(key) }
    override fun putAll(from: Map<out K, V>) = lock.write { delegate.putAll(from) }
    override fun clear() = lock.write { delegate.clear() }

    private inline fun <T> ReentrantReadWriteLock.read(block: () -> T): T {
        val locked = readLock()
        locked.lock()
        return try {
            block()
        } finally {
            locked.unlock()
        }
    }

    // Releases this thread's read holds before taking the write lock and restores them afterwards.
    private inline fun <T> ReentrantReadWriteLock.write(block: () -> T): T {
        // A thread already holding the write lock can re-enter it directly, so its read holds stay
        // untouched. Otherwise each read hold is released first, for example two holds mean two
        // unlocks, because ReentrantReadWriteLock cannot upgrade a held read lock to a write lock.
        val upgradeHolds = if (writeHoldCount == 0) readHoldCount else 0
        repeat(upgradeHolds) { readLock().unlock() }
        val locked = writeLock()
        locked.lock()
        return try {
            block()
        } finally {
            // Read holds are taken back before the write lock is released, which the lock allows
            // as a downgrade. The caller then returns to its read section with no other writer in
            // between.
            repeat(upgradeHolds) { readLock().lock() }
            locked.unlock()
        }
    }
}
