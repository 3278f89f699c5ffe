/*
 * Holds an open-ad source label and a deeplink flag, which defaults to false.
 */
package ad

data class OpenAdFrom(val from: String, val isDeeplink:Boolean = false)
