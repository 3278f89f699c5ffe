// Stand-in for an SDK's state holder (renamed package state): it holds a state, and a listener is told one.
package state

open class StateHolder(private val state: Any?) {
    open fun getState(): Any? = state

    fun interface Listener {
        fun onState(state: Any?)
    }
}
