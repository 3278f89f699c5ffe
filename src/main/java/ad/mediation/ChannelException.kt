/*
 * Error carrying a channel code, a message and untyped details.
 */
package ad.mediation

class ChannelException(val code: String, override val message: String, details: String?) :
    Throwable() {
    val details: Any? = details
}
