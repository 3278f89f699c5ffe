package app.sign

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** A FIFO queue guarded by [lock]; take from [queue] while holding it. */
class LockedQueue<T> {
    val lock = ReentrantLock()
    val queue = ArrayDeque<T>()

    val size: Int get() = lock.withLock { queue.size }

    fun add(item: T) = lock.withLock { queue.addLast(item) }
}
