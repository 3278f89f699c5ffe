// Stand-in for Play services' com.google.android.gms.tasks: a Task and the TaskCompletionSource that completes it once, and the listener and continuation types.
package com.google.android.gms.tasks

abstract class Task<T> {
    abstract fun isComplete(): Boolean
    abstract fun isSuccessful(): Boolean
    abstract fun getResult(): T
    abstract fun getException(): Exception?
}

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)

class TaskCompletionSource<T> {
    private var done = false
    private var result: T? = null
    private var exception: Exception? = null

    val task: Task<T> = object : Task<T>() {
        override fun isComplete() = synchronized(this@TaskCompletionSource) { done }
        override fun isSuccessful() = synchronized(this@TaskCompletionSource) { done && exception == null }

        @Suppress("UNCHECKED_CAST")
        override fun getResult(): T = synchronized(this@TaskCompletionSource) {
            check(done) { "Task is not yet complete" }
            exception?.let { throw RuntimeExecutionException(it) }
            result as T
        }

        override fun getException() = synchronized(this@TaskCompletionSource) { exception }
    }

    fun setResult(result: T?) = complete(result, null)

    fun setException(e: Exception) = complete(null, e)

    private fun complete(result: T?, exception: Exception?) = synchronized(this) {
        check(!done) { "Task is already complete" }
        done = true
        this.result = result
        this.exception = exception
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
}
