// Stand-in for a key event dispatcher (renamed package keys), as MappedDispatchRunnable calls it.
@file:Suppress("unused")

package keys

import android.view.KeyEvent

class KeyChannel {
    class Controller
}

class KeyDispatcher {
    companion object {
        @JvmStatic
        fun dispatch(dispatcher: KeyDispatcher, controller: KeyChannel.Controller, event: KeyEvent) {}
    }
}
