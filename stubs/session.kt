// Stand-in for the viewability measurement SDK's session registry, friendly obstructions and flusher (renamed package session).
package session

import android.view.View
import observer.SessionObserver

class FriendlyObstruction(
    private val view: View,
    private val className: String,
    private val purpose: String,
    private val reason: String?,
) {
    fun getView(): View = view

    fun getClassName(): String = className

    fun getPurpose(): String = purpose

    fun getReason(): String? = reason
}

/** The live ad sessions. */
class ObserverRegistry {
    private val observers = ArrayList<SessionObserver>()

    fun getObservers(): MutableCollection<SessionObserver> = observers

    fun find(adSessionId: String): SessionObserver? = observers.firstOrNull { it.getAdSessionId() == adSessionId }

    companion object {
        private val instance = ObserverRegistry()

        @JvmStatic
        fun getInstance(): ObserverRegistry = instance
    }
}

class SessionFlusher {
    fun flush() {}

    companion object {
        private val instance = SessionFlusher()

        @JvmStatic
        fun getInstance(): SessionFlusher = instance
    }
}
