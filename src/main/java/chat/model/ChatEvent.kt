package chat.model

/** What a chat handle publishes to its own event bus. */
interface ChatEvent {
    interface Payload
}

/** Member changes that the server pushes for the open chat. */
sealed class MemberEvent : ChatEvent.Payload {
    // the member list is dropped, before a notified list replaces it
    data object Cleared : MemberEvent()

    data class Added(val members: List<Long>) : MemberEvent()
}
