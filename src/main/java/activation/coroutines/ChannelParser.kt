/*
 * A named, ranked source that starts, then suspends to return an attribution.
 */
package activation.coroutines

interface ChannelParser {
    val name: String
    val priority: ChannelParsePriority

    fun start()

    /**
     * 返回null表示解析失败
     * 返回的标识不能与默认的标识相同
     * */
    suspend fun fetchParse(): Attribution?
}
