// Stand-in for WorkManager's androidx.work: the runnable scheduler interface (u_2 = RunnableScheduler) and the logger's tag prefix.
@file:Suppress("ClassName")

package androidx.work

interface u_2 {
    fun a(runnable: Runnable, delayMillis: Long)

    fun b(runnable: Runnable)
}

object Logger {
    /** Log tags stay within 23 characters: "WM-" and at most 20 of the tag's. */
    fun tagWithPrefix(tag: String): String = "WM-" + tag.take(20)
}
