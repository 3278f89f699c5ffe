/*
 * Cancels any refreshJob and joins it before clearing the field. If cancel or join throws, the
 * failure is logged and refreshJob stays set.
 */
package app.remoteconfig

import logging.AdLog
import logging.LogCategory

internal suspend fun YKRemoteConfig.stopRefreshCoroutine() {
    runCatching {
        refreshJob?.run {
            cancel(cause = null)
            join()
        }
    }.onSuccess {
        AdLog.debug(LogCategory.REMOTE_CONFIG, "stopIntervalRefresh success")
        refreshJob = null
    }.onFailure {
        AdLog.debug(LogCategory.REMOTE_CONFIG, "stopIntervalRefresh fail")
        it.printStackTrace()
    }
}
