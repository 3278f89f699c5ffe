// Stand-in for an SDK's view tracker (renamed package views), as ArgDispatchRunnable calls it.
@file:Suppress("unused")

package views

import android.view.View

class ViewTracker {
    companion object {
        @JvmStatic
        fun track(view: View, tracker: ViewTracker) {}
    }
}
