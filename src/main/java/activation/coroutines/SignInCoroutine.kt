/*
 * Sends one sign-in request to the configured host plus sign-in path, carrying the stored
 * activation parameters, and releases locks according to the outcome.
 */
package activation.coroutines

import app.config.ActivationConfig
import logging.AdLog
import logging.LogCategory
import app.api.ApiClient
import app.api.ApiRequest
import app.api.isSuccess

class SignInCoroutine(
    private val config: ActivationConfig,
    private val retryCount: Int,
) {
    suspend fun run() = runCatching {
        val path = config.host + config.signInPath
        ApiClient.send(ApiRequest(path, ActiveInfoStore.getActiveParams()))
    }.onSuccess {
        // Any response, successful or not, releases the sign-in lock; only a success also frees
        // the install lock, checked first so an unheld lock is not unlocked.
        ActivationManager.getSignInMutex().unlock()
        if (it.isSuccess()) {
            AdLog.log(LogCategory.ACTIVE, "sign in success ${it.message}")
            ActivationManager.getInstallMutex().run { if (isLocked) unlock() }
        } else {
            AdLog.log(LogCategory.ACTIVE, "sign in failure $it")
        }
    }.onFailure {
        AdLog.log(LogCategory.ACTIVE, "retry count=$retryCount sign in failure=${it.message}")
        // the last attempt releases the sign-in lock
        if (retryCount <= 1) ActivationManager.getSignInMutex().unlock()
    }
}
