package app.remoteconfig

import kotlinx.coroutines.launch

/**
 * Fetches the remote config in the background and then signals an update.
 */
internal object RefreshCallback : (Map<out Any, Any?>) -> Unit {
    /**
     * values is ignored. This returns before the refresh finishes.
     */
    override fun invoke(values: Map<out Any, Any?>) {
        with(YKRemoteConfig) {
            refreshScope.launch { refreshCoroutine() }
        }
    }
}
