/*
 * Bridges Kotlin flows to callback-style Consumer listeners. connect starts one coroutine per
 * consumer that collects the flow and hands each value to that consumer, and disconnect cancels
 * that coroutine. A lock guards the consumer-to-job map, so connect and disconnect called from
 * different threads see one consistent set of registrations.
 */
package app.callback

import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CallbackFlowAdapter {
    /**
     * Passes each emitted value straight to the consumer, on whichever thread the collecting
     * coroutine runs.
     */
    private class ConsumerCollector<T>(
        private val consumer: Consumer<T>
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            consumer.accept(value)
        }
    }

    private val lock = ReentrantLock()
    /**
     * Keyed by consumer equality, holding at most one job per consumer.
     */
    private val consumerJobs = mutableMapOf<Consumer<*>, Job>()

    fun <T> connect(
        executor: Executor,
        consumer: Consumer<T>,
        flow: Flow<T>
    ) {
        lock.withLock {
            // A consumer that is already connected keeps its running collection
            if (consumerJobs[consumer] != null) {
                return
            }
            // The dispatcher wraps the executor, so collection and every consumer callback run on
            // the executor's threads.
            val coroutineScope = CoroutineScope(executor.asCoroutineDispatcher())
            consumerJobs[consumer] = coroutineScope.launch {
                flow.collect(ConsumerCollector(consumer))
            }
        }
    }

    fun disconnect(consumer: Consumer<*>) {
        lock.withLock {
            // An unregistered consumer makes this a no-op, and cancellation takes effect at the
            // flow's next suspension point.
            consumerJobs[consumer]?.cancel()
            consumerJobs.remove(consumer)
        }
    }
}
