/*
 * Ties YKRemoteConfig's interval refresh to the app lifecycle: foreground starts it with
 * timeSinceLastFetch, background stops it, and other events do nothing.
 */
package app.remoteconfig

import app.mellalix.LifecycleListener

class RemoteConfigCallbacks internal constructor() : LifecycleListener {
    override fun onCreate() {}
    override fun onForeground() {
        // start refresh interval
        with(YKRemoteConfig) {
            startIntervalRefresh(this.timeSinceLastFetch)
        }
    }

    override fun onBackground() {
        // stop refresh interval
        YKRemoteConfig.stopIntervalRefresh()
    }

    override fun onRefresh() {}
    override fun onDestroyed() {}
}
