/*
 * Coroutine body that only delegates to ActivationManager.reinstallPending.
 */
package activation.coroutines

import kotlinx.coroutines.CoroutineScope

internal val StartInstallCoroutine: suspend CoroutineScope.() -> Unit = { ActivationManager.reinstallPending() }
