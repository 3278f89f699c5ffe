/*
 * Runs fetchConfig and catches any failure, logging it instead of letting it propagate.
 */
package app.remoteconfig

import logging.AdLog
import logging.LogCategory

internal suspend fun YKRemoteConfig.fetchCoroutine() {
    runCatching {
        fetchConfig()
    }.onFailure {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RC_FETCH error: $it")
    }
}
