// Stand-in for AndroidX savedstate's owner, registry and recreator (SavedStateRegistryOwner, SavedStateRegistry, Recreator), which SavedStateRestarter names in its own package.
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

interface SavedStateOwner : LifecycleOwner

/** Keeps the state that a restore hands in and writes it back on save (no providers). */
class SavedStateRegistry {
    private var attached = false
    private var restoredState: Bundle? = null

    fun attach(lifecycle: Lifecycle) {
        check(!attached) { "SavedStateRegistry was already attached." }
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        check(attached) { "You must call attach() before calling performRestore(Bundle)." }
        restoredState = savedState?.getBundle(KEY)
    }

    fun performSave(outBundle: Bundle) {
        restoredState?.let { outBundle.putBundle(KEY, Bundle(it)) }
    }

    private companion object {
        const val KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    }
}

/** Stops observing once the owner is created: nothing is registered to be recreated. */
class RestoreObserver(private val owner: SavedStateOwner) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) owner.lifecycle.removeObserver(this)
    }
}
