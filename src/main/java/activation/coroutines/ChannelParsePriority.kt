/*
 * Wraps a parser rank; higher values take precedence.
 */
package activation.coroutines

data class ChannelParsePriority(val value: Int)
