// Stand-in for an SDK's observer group (renamed package observers), as DispatchRunnable calls it.
@file:Suppress("unused")

package observers

class ObserverGroup {
    companion object {
        @JvmStatic
        fun dispatch(observers: List<*>, group: ObserverGroup) {}
    }
}
