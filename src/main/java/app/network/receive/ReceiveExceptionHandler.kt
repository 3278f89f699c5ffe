/*
 * Coroutine exception handler that logs an uncaught receive failure with its context and the hash
 * of the client's current session; it does not rethrow or close anything.
 */
package app.network.receive

import imkit.IMKit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ReceiveExceptionHandler(key: CoroutineExceptionHandler.Key, private val client: DefaultWSClient) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        IMKit.getLogger().error("receive exception $context  session:${client.session?.hashCode()}", null)
    }
}
