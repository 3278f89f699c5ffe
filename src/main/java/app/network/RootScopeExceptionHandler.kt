package app.network

import Q7.AbstractCoroutineContextElement
import Q7.CoroutineContext
import imkit.IMKit
import k8.CoroutineExceptionHandler

/**
 * Root scope failures are only logged. Nothing is rethrown, and sibling coroutines are not
 * restarted.
 */
class RootScopeExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
  CoroutineExceptionHandler {
  override fun handleException(
    context: CoroutineContext,
    exception: Throwable,
  ) {
    IMKit.logger.error("root scope error", exception)
  }
}
