/*
 * Plain holder of referrer, channel, sub-channel and source, stored by
 * ActiveInfoStore.setAttribution.
 */
package activation.coroutines

data class Attribution(
    val referrer: String,
    val channel: String,
    val subChannel: String,
    val from: String,
)
