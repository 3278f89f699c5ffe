// Stand-in for WorkManager's androidx.work.impl.workers: the constraint tracking worker's start, as DispatchRunnable calls it.
@file:Suppress("unused")

package androidx.work.impl.workers

import com.google.common.util.concurrent.ListenableFuture

class ConstraintTrackingWorker {
    companion object {
        @JvmStatic
        fun a(worker: ConstraintTrackingWorker, future: ListenableFuture<*>) {}
    }
}
