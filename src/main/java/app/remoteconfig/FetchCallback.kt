package app.remoteconfig

import kotlinx.coroutines.launch
import logging.AdLog
import logging.LogCategory

/**
 * Logs the fetch event and fetches the remote config in the background.
 */
internal object FetchCallback : (Map<out Any, Any?>) -> Unit {
    /**
     * values is ignored. Each call launches its own fetch and returns at once.
     */
    override fun invoke(values: Map<out Any, Any?>) {
        AdLog.debug(LogCategory.REMOTE_CONFIG, "RC_FETCH")
        with(YKRemoteConfig) {
            refreshScope.launch { fetchCoroutine() }
        }
    }
}
