/*
 * Receives the app-wide transitions that ActivityLifecycleTracker dispatches.
 */
package app.mellalix

interface LifecycleListener {
    fun onCreate()

    fun onForeground()

    fun onRefresh()

    fun onBackground()

    fun onDestroyed()
}
