/*
 * Records each resume value in rawResult, then re-runs fetchConfig on remoteConfig and returns its
 * result.
 */
package app.remoteconfig

/** fetch 的续体：记录恢复结果后重新进入 fetch */
internal class FetchContinuation(val remoteConfig: YKRemoteConfig) {

    var rawResult: Any? = null


    suspend fun invokeSuspend(result: Any?): Any? {
        rawResult = result
        return remoteConfig.fetchConfig()
    }

}
