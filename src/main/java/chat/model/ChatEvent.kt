package chat.model

/** What a chat handle publishes to its own event bus. */
interface ChatEvent {
    interface Payload
}

/** Member changes that the server pushes for the open chat. */
sealed class MemberEvent : ChatEvent.Payload {
    data class Added(val members: List<Long>) : MemberEvent()
}
