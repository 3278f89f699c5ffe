/*
 * Coroutine exception handler that prints an uncaught exception's stack trace and then reports it
 * to the callback as a failed Result.
 */
package com.solrania.plugin.chat

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CallbackExceptionHandler<T>(
    private val callback: (Result<T>) -> Unit
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        // runCatching swallows anything the callback throws, so handling never rethrows.
        runCatching {
            callback(Result.failure(exception))
        }
    }
}
