// Stand-in for WorkManager's androidx.work: workers, requests, Data, WorkInfo (enqueued work runs at once on the enqueuing thread, a retry runs again at once, periodic work runs again when WorkManagerImpl.runPeriodicWork() says its period has passed), the runnable scheduler interface (u_2 = RunnableScheduler) and the logger's tag prefix.
@file:Suppress("ClassName")

package androidx.work

import android.content.Context
import androidx.work.impl.WorkManagerImpl
import com.google.common.util.concurrent.ListenableFuture
import java.time.Duration
import java.util.UUID

interface u_2 {
    fun a(runnable: Runnable, delayMillis: Long)

    fun b(runnable: Runnable)
}

object Logger {
    /** Log tags stay within 23 characters: "WM-" and at most 20 of the tag's. */
    fun tagWithPrefix(tag: String): String = "WM-" + tag.take(20)
}

class Data private constructor(private val values: Map<String, Any?>) {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = values[key] as? Boolean ?: defaultValue
    fun getString(key: String): String? = values[key] as? String

    class Builder {
        private val values = HashMap<String, Any?>()
        fun putString(key: String, value: String?) = apply { values[key] = value }
        fun putBoolean(key: String, value: Boolean) = apply { values[key] = value }
        /**
         * No size limit is checked here, unlike WorkManager, whose Data.Builder.build() throws
         * IllegalStateException when the serialized data is over Data's maximum size.
         */
        fun build() = Data(HashMap(values))
    }

    companion object {
        @JvmField
        val EMPTY = Data(emptyMap())
    }
}

class WorkerParameters(val id: UUID, val inputData: Data, val runAttemptCount: Int)

abstract class ListenableWorker(val applicationContext: Context, private val workerParams: WorkerParameters) {
    val id: UUID get() = workerParams.id
    val inputData: Data get() = workerParams.inputData
    val runAttemptCount: Int get() = workerParams.runAttemptCount

    sealed class Result {
        class Success : Result()
        class Retry : Result()
        class Failure : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun retry(): Result = Retry()
            @JvmStatic fun failure(): Result = Failure()
        }
    }
}

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    abstract suspend fun doWork(): Result
}

abstract class WorkRequest(val workerClass: Class<out ListenableWorker>, val inputData: Data) {
    val id: UUID = UUID.randomUUID()
}

class OneTimeWorkRequest private constructor(workerClass: Class<out ListenableWorker>, inputData: Data) :
    WorkRequest(workerClass, inputData) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var inputData = Data.EMPTY
        fun setInputData(inputData: Data) = apply { this.inputData = inputData }
        fun build() = OneTimeWorkRequest(workerClass, inputData)
    }
}

class PeriodicWorkRequest private constructor(
    workerClass: Class<out ListenableWorker>,
    inputData: Data,
    val repeatInterval: Duration,
) : WorkRequest(workerClass, inputData) {
    /**
     * The interval is kept as given, unlike WorkManager, which raises any interval under 15
     * minutes to 15 minutes.
     */
    class Builder(private val workerClass: Class<out ListenableWorker>, private val repeatInterval: Duration) {
        private var inputData = Data.EMPTY
        fun setInputData(inputData: Data) = apply { this.inputData = inputData }
        fun build() = PeriodicWorkRequest(workerClass, inputData, repeatInterval)
    }
}

enum class ExistingPeriodicWorkPolicy { REPLACE, KEEP, UPDATE, CANCEL_AND_REENQUEUE }

class WorkInfo(val id: UUID, val state: State, val runAttemptCount: Int) {
    enum class State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED;

        val isFinished get() = this == SUCCEEDED || this == FAILED || this == CANCELLED
    }
}

abstract class WorkManager {
    /**
     * These methods return nothing here, unlike WorkManager, whose enqueue and cancel calls return
     * an Operation.
     */
    abstract fun enqueue(request: WorkRequest)
    abstract fun enqueueUniquePeriodicWork(
        uniqueWorkName: String,
        existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy,
        request: PeriodicWorkRequest,
    )
    abstract fun cancelAllWork()
    abstract fun cancelUniqueWork(uniqueWorkName: String)
    abstract fun getWorkInfosForUniqueWork(uniqueWorkName: String): ListenableFuture<List<WorkInfo>>
    abstract fun getWorkInfoById(id: UUID): ListenableFuture<WorkInfo?>

    companion object {
        @JvmStatic
        fun getInstance(context: Context): WorkManager = WorkManagerImpl.getInstance(context)
    }
}
