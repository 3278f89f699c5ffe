/*
 * Remote config settings: the default interval, 30 * 60 * 1000, is 1,800,000, and reportPercent
 * defaults to 0.05.
 */
package app.config

data class RemoteConfigCfg(
    val url: String,
    val interval: Long = 30 * 60 * 1000L,
    val fullFetchKey: () -> String,
    val reportPercent: Float = 0.05f
) {
    override fun toString(): String =
        "YKRemoteConfigCfg(url=$url, interval=$interval, fullFetchKey=$fullFetchKey, reportPercent=$reportPercent)"
}
