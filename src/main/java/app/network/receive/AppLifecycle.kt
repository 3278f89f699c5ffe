package app.network.receive

import app.mellalix.ActivityLifecycleTracker
import app.mellalix.LifecycleListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

enum class AppState {
    Foreground,
    Background,
}

/**
 * Whether the app is in the foreground, as the activity lifecycle tracker tells it; a late collector
 * sees the current state at once.
 */
object AppLifecycle : LifecycleListener {
    private val state = MutableStateFlow(AppState.Background)

    init {
        ActivityLifecycleTracker.addListener(this)
    }

    fun foregroundState(): StateFlow<AppState> = state

    override fun onForeground() {
        state.value = AppState.Foreground
    }

    override fun onBackground() {
        state.value = AppState.Background
    }

    override fun onCreate() {}

    override fun onRefresh() {}

    override fun onDestroyed() {}
}
