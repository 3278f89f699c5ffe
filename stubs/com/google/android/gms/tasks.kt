// Stand-in for Play services' com.google.android.gms.tasks: Task, its listeners and continuation, TaskCompletionSource and cancellation tokens. A Task completes once; listeners added after that run at once.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
}

fun interface OnCompleteListener<in T> {
    fun onComplete(task: Task<T>)
}

abstract class Task<out T> {
    abstract fun isComplete(): Boolean
    abstract fun isCanceled(): Boolean
    abstract fun isSuccessful(): Boolean
    abstract fun getResult(): T
    abstract fun getException(): Exception?
    abstract fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T>

    /**
     * Without an executor, the listener runs on whichever thread completes the task, or on the
     * caller's thread if the task is already complete, and the success and failure listeners below
     * do the same; the real Task posts them to the main thread.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = addOnCompleteListener(Executor { it.run() }, listener)

    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> =
        addOnCompleteListener { if (it.isSuccessful()) listener.onSuccess(it.getResult()) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        addOnCompleteListener { task -> task.getException()?.let(listener::onFailure) }
}

private class SimpleTask<T> : Task<T>() {
    private var done = false
    private var canceled = false
    private var result: T? = null
    private var exception: Exception? = null
    private val listeners = ArrayList<Pair<Executor, OnCompleteListener<T>>>()

    override fun isComplete() = synchronized(this) { done }
    override fun isCanceled() = synchronized(this) { canceled }
    override fun isSuccessful() = synchronized(this) { done && !canceled && exception == null }

    @Suppress("UNCHECKED_CAST")
    override fun getResult(): T = synchronized(this) {
        check(done) { "Task is not yet complete" }
        exception?.let { throw RuntimeExecutionException(it) }
        result as T
    }

    override fun getException() = synchronized(this) { exception }

    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T> {
        val now = synchronized(this) { if (!done) listeners.add(executor to listener); done }
        if (now) executor.execute { listener.onComplete(this) }
        return this
    }

    fun complete(result: T?, exception: Exception?, canceled: Boolean): Boolean {
        val toCall = synchronized(this) {
            if (done) return false
            done = true
            this.result = result
            this.exception = exception
            this.canceled = canceled
            ArrayList(listeners).also { listeners.clear() }
        }
        toCall.forEach { (executor, listener) -> executor.execute { listener.onComplete(this) } }
        return true
    }
}

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)

class TaskCompletionSource<T> {
    private val simpleTask = SimpleTask<T>()
    val task: Task<T> get() = simpleTask

    fun setResult(result: T?) {
        check(simpleTask.complete(result, null, false)) { "Task is already complete" }
    }

    fun setException(e: Exception) {
        check(simpleTask.complete(null, e, false)) { "Task is already complete" }
    }

    fun trySetCanceled() = simpleTask.complete(null, null, true)
}

abstract class CancellationToken {
    abstract fun isCancellationRequested(): Boolean
    abstract fun onCanceledRequested(listener: () -> Unit): CancellationToken
}

class CancellationTokenSource {
    private var canceled = false
    private val listeners = ArrayList<() -> Unit>()

    val token: CancellationToken = object : CancellationToken() {
        override fun isCancellationRequested() = synchronized(listeners) { canceled }
        override fun onCanceledRequested(listener: () -> Unit): CancellationToken {
            val now = synchronized(listeners) { if (!canceled) listeners.add(listener); canceled }
            if (now) listener()
            return this
        }
    }

    fun cancel() {
        val toCall = synchronized(listeners) {
            if (canceled) return
            canceled = true
            ArrayList(listeners)
        }
        toCall.forEach { it() }
    }
}
