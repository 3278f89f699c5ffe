package activation.coroutines

object ActivationLimits {
    val longPoll = ChannelParsePriority(10)
    val shortPoll = ChannelParsePriority(100)
}
