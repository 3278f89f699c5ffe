package app.savedstate

import android.os.Bundle

import androidx.lifecycle.Lifecycle

/**
 * Attaches a [SavedStateRegistry] to its owner's lifecycle and passes restore and save calls on to it.
 */
class SavedStateRestarter(private val owner: SavedStateOwner) {

    /**
     * Set once register has run. restoreState uses it to register lazily.
     */
    private var restored = false
    val registry = SavedStateRegistry()

    /**
     * Must run while the lifecycle is still INITIALIZED, or check throws IllegalStateException.
     */
    fun register() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }

        lifecycle.addObserver(RestoreObserver(owner))
        registry.attach(lifecycle)
        restored = true
    }

    /**
     * Registers first if that has not happened yet; only allowed before the owner is started.
     */
    fun restoreState(bundle: Bundle?) {
        if (!restored) register()
        val lifecycle = owner.lifecycle
        // State is ordered, so INITIALIZED and CREATED pass here, while STARTED and RESUMED throw.
        check(lifecycle.currentState < Lifecycle.State.STARTED) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }

        registry.performRestore(bundle)
    }

    fun saveState(outBundle: Bundle) {
        registry.performSave(outBundle)
    }

}
