package activation.coroutines

object ChannelParsePriorities {
    val longPoll = ChannelParsePriority(10)
    val shortPoll = ChannelParsePriority(100)

    /** A parser that answers at once (the Play install referrer) ranks above the long-polling ones. */
    fun defaultPriority() = shortPoll
}
