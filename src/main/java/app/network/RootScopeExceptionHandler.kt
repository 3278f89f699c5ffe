/*
 * Logs uncaught coroutine exceptions through IMKit's logger as "root scope error"; NetworkManager
 * adds it to its scope's context.
 */
package app.network

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import imkit.IMKit
import kotlinx.coroutines.CoroutineExceptionHandler

class RootScopeExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
  CoroutineExceptionHandler {
  override fun handleException(
    context: CoroutineContext,
    exception: Throwable,
  ) {
    IMKit.getLogger().error("root scope error", exception)
  }
}
