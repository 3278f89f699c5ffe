/*
 * Keeps one pending timeout runnable per token. schedule stores the runnable in the map under the
 * lock and hands it, with the delay, to scheduler.a. cancel takes the runnable back out and passes
 * it to scheduler.b. If the runnable is not cancelled, it calls processor.d with the token.
 */
package app.scheduler

import androidx.work.impl.K_2
import androidx.work.impl.L_2
import androidx.work.impl.c_2
import androidx.work.impl.y_2
import androidx.work.u_2
import java.util.concurrent.TimeUnit

class TimeoutScheduler(
    runnableScheduler: c_2,
    processor: L_2,
) {
    private val scheduler: u_2 = runnableScheduler
    private val processor: K_2 = processor
    /**
     * 90 minutes is 5,400,000 ms.
     */
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)
    private val lock = Any()
    private val pending = mutableMapOf<y_2, Runnable>()

    private fun onTimeout(token: y_2) {
        processor.d(token, 3)
    }

    fun cancel(token: y_2) {
        // Only the map access holds the lock, and the scheduler call happens after it is released.
        val runnable = synchronized(lock) { pending.remove(token) }
        runnable?.let { scheduler.b(it) }
    }

    // Runs the timeout action for the token after timeoutMillis unless cancelled first
    fun schedule(token: y_2) {
        val runnable = Runnable { onTimeout(token) }
        synchronized(lock) { pending[token] = runnable }
        scheduler.a(runnable, timeoutMillis)
    }
}
