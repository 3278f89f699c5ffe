/*
 * Holds the activation server host, the install and sign-in request paths, the channel parsers and
 * whether install runs automatically; both paths and installAuto have defaults.
 */
package app.config

import activation.coroutines.ChannelParser

data class ActivationConfig(
    val host: String,
    val installPath: String = "/api/dev/device/install2",
    val signInPath: String = "/api/dev/device/signin2",
    val channelParse: List<ChannelParser>,
    val installAuto: Boolean = true,
) {
    override fun toString(): String =
        "YKActivationCfg(host=$host, installPath=$installPath, signInPath=$signInPath, " +
            "channelParse=$channelParse, installAuto=$installAuto)"
}
