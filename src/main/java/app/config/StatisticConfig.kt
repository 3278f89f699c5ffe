/*
 * Statistics settings: the default interval, 30 * 1000, is 30,000, and at most 20 entries are
 * buffered.
 */
package app.config

data class StatisticConfig(
    val url: String,
    val interval: Long = 30 * 1000L,
    val maxBufferCount: Int = 20
) {
    override fun toString(): String =
        "YKStatisticCfg(url=$url, interval=$interval, maxBufferCount=$maxBufferCount)"
}
