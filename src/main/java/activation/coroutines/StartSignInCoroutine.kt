/*
 * Coroutine body that starts sign-in through ActivationManager.signIn.
 */
package activation.coroutines

import kotlinx.coroutines.CoroutineScope

internal val StartSignInCoroutine: suspend CoroutineScope.() -> Unit = { ActivationManager.signIn() }
