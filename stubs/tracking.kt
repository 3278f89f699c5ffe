// Stand-in for an SDK's event sender (renamed package tracking), as ParamDispatchRunnable calls it.
@file:Suppress("unused")

package tracking

import java.util.Hashtable

class EventSender {
    companion object {
        @JvmStatic
        fun send(sender: EventSender, name: String, values: Hashtable<*, *>) {}
    }
}
