// Stand-in for WorkManager's androidx.work.impl: WorkManagerImpl, which keeps the enqueued work of this process and runs it; the call with a future that the SDK glue makes (does nothing), and the run tokens, launcher and runnable scheduler that the timeout scheduler uses.
@file:Suppress("unused", "ClassName")

package androidx.work.impl

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID
import kotlinx.coroutines.runBlocking

class WorkManagerImpl private constructor(private val context: Context) : WorkManager() {
    private class Work(val request: WorkRequest, val name: String?) {
        @Volatile var state = WorkInfo.State.ENQUEUED
        var attempts = 0
        fun info() = WorkInfo(request.id, state, attempts)
    }

    private val works = ArrayList<Work>()

    override fun enqueue(request: WorkRequest) = start(Work(request, null))

    override fun enqueueUniquePeriodicWork(
        uniqueWorkName: String,
        existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy,
        request: PeriodicWorkRequest,
    ) {
        val existing = synchronized(works) { works.filter { it.name == uniqueWorkName && !it.state.isFinished } }
        // UPDATE acts as KEEP here, so the old request stays, while WorkManager updates the
        // existing work with the new request.
        if (existing.isNotEmpty() && (existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP ||
                existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.UPDATE)) return
        existing.forEach { it.state = WorkInfo.State.CANCELLED }
        start(Work(request, uniqueWorkName))
    }

    override fun cancelAllWork() = synchronized(works) { works.filter { !it.state.isFinished } }
        .forEach { it.state = WorkInfo.State.CANCELLED }

    override fun cancelUniqueWork(uniqueWorkName: String) = synchronized(works) { works.filter { it.name == uniqueWorkName && !it.state.isFinished } }
        .forEach { it.state = WorkInfo.State.CANCELLED }

    override fun getWorkInfosForUniqueWork(uniqueWorkName: String): ListenableFuture<List<WorkInfo>> =
        Futures.immediateFuture(synchronized(works) { works.filter { it.name == uniqueWorkName }.map { it.info() } })

    override fun getWorkInfoById(id: UUID): ListenableFuture<WorkInfo?> =
        Futures.immediateFuture(synchronized(works) { works.firstOrNull { it.request.id == id }?.info() })

    /** Stand-in only: the period of every enqueued periodic work has passed, so each runs once more. */
    fun runPeriodicWork() = synchronized(works) { works.filter { it.request is PeriodicWorkRequest && it.state == WorkInfo.State.ENQUEUED } }
        .forEach(::run)

    private fun start(work: Work) {
        synchronized(works) { works.add(work) }
        run(work)
    }

    private fun run(work: Work) {
        while (work.state == WorkInfo.State.ENQUEUED) {
            work.state = WorkInfo.State.RUNNING
            val result = runCatching {
                val worker = work.request.workerClass
                    .getConstructor(Context::class.java, WorkerParameters::class.java)
                    .newInstance(context, WorkerParameters(work.request.id, work.request.inputData, work.attempts))
                // Only a CoroutineWorker can run here, and any other worker class fails, while
                // WorkManager runs any ListenableWorker.
                runBlocking { (worker as CoroutineWorker).doWork() }
            }.getOrElse { ListenableWorker.Result.failure() }
            // A cancel does not interrupt doWork here and only drops its result, while WorkManager
            // stops the running worker.
            if (work.state == WorkInfo.State.CANCELLED) return
            val periodic = work.request is PeriodicWorkRequest
            work.state = when (result) {
                is ListenableWorker.Result.Retry -> WorkInfo.State.ENQUEUED.also { work.attempts++ }
                else -> if (periodic) WorkInfo.State.ENQUEUED else if (result is ListenableWorker.Result.Success) WorkInfo.State.SUCCEEDED else WorkInfo.State.FAILED
            }
            if (periodic && result !is ListenableWorker.Result.Retry) return
        }
    }

    companion object {
        private var instance: WorkManagerImpl? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManagerImpl {
            val app = context.applicationContext ?: context
            // A different application context replaces the instance and its work here, while
            // WorkManager keeps one instance per process.
            return instance?.takeIf { it.context === app } ?: WorkManagerImpl(app).also { instance = it }
        }
    }
}

class Y_2 {
    companion object {
        @JvmStatic
        fun a(owner: Y_2, future: ListenableFuture<*>) {}
    }
}

/** StartStopToken: one run of a piece of work. */
class y_2(val workSpecId: String)

/** WorkLauncher: stops a run for a reason. */
interface K_2 {
    fun d(token: y_2, reason: Int)
}

/** WorkLauncherImpl: keeps each stopped run with its reason (no work runs here). */
class L_2 : K_2 {
    val stopped = LinkedHashMap<y_2, Int>()

    override fun d(token: y_2, reason: Int) {
        stopped[token] = reason
    }
}

/** DefaultRunnableScheduler: delays runnables on the main looper. */
class c_2 : androidx.work.u_2 {
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    override fun a(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    override fun b(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
