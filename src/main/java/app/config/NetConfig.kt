/*
 * Network settings: secret, pd1 and pd2 have defaults, and the keys map must be given.
 */
package app.config

data class NetConfig(
    val secret: String = "YOUR_NET_SECRET",
    val pd1: Int = 0,
    val pd2: Int = 0,
    val keys: Map<String, String>,
) {
    override fun toString(): String =
        "YKNetCfg(secret=$secret, pd1=$pd1, pd2=$pd2, keys=$keys)"
}
