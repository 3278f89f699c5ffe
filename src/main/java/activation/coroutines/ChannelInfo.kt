/*
 * Holds a channel name and the name of the parser that gave it.
 */
package activation.coroutines

data class ChannelInfo(val channel: String, val channelFrom: String)
