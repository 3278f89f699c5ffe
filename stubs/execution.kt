// Stand-in for an SDK's safe executor (renamed package execution), as ArgDispatchRunnable calls it.
@file:Suppress("unused")

package execution

class SafeExecutor {
    companion object {
        @JvmStatic
        fun runSafely(executor: SafeExecutor, task: Runnable) {}
    }
}
