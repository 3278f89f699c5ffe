// Stand-in for WorkManager's androidx.work.impl: the call with a future that the SDK glue makes (does nothing), and the run tokens, launcher and runnable scheduler that the timeout scheduler uses.
@file:Suppress("unused", "ClassName")

package androidx.work.impl

import com.google.common.util.concurrent.ListenableFuture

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
