package activation.coroutines

import app.config.ActivationConfig
import logging.AdLog
import logging.LogCategory
import net.ApiClient
import net.ApiRequest
import util.isSuccessful

class SignInCoroutine(
    private val config: ActivationConfig,
    private val retryCount: Int,
) {
    suspend fun run() = runCatching {
        val path = config.getHost() + config.getSignInPath()
        ApiClient.send(ApiRequest(path, ActiveInfoStore.getActiveParams()))
    }.onSuccess {
        ActivationManager.getSignInMutex().setLocked(false)
        if (it.isSuccessful()) {
            AdLog.log(LogCategory.ACTIVE, "sign in success ${it.message}")
            ActivationManager.getInstallMutex().unlock()
        } else {
            AdLog.log(LogCategory.ACTIVE, "sign in failure $it")
        }
    }.onFailure {
        AdLog.log(LogCategory.ACTIVE, "retry count=$retryCount sign in failure=${it.message}")
        // the last attempt releases the sign-in lock
        if (retryCount <= 1) ActivationManager.getSignInMutex().setLocked(false)
    }
}
