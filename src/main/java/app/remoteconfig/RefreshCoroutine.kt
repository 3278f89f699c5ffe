/*
 * Fetches via fetchOnIo, then emits true on configUpdates once that returns.
 */
package app.remoteconfig

internal suspend fun YKRemoteConfig.refreshCoroutine() {
    fetchOnIo()
    configUpdates.emit(true)
}
