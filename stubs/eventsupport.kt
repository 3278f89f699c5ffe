// Stand-in for the Facebook SDK's app-event helpers (renamed package eventsupport), as DispatchRunnable calls them.
@file:Suppress("unused")

package eventsupport

class EventForwarder {
    companion object {
        @JvmField
        val INSTANCE = EventForwarder()
    }
}

class EventProcessor {
    companion object {
        @JvmStatic
        fun process(processor: EventProcessor, value: String) {}
    }
}
