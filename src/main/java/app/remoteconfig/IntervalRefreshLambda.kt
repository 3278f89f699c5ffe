/*
 * Refreshes remote config in an endless loop: it waits intervalMillis once, then each round
 * fetches, stamps lastFetchTime and sleeps for getRefreshInterval.
 */
package app.remoteconfig

import logging.AdLog
import logging.LogCategory
import app.platform.isDefaultChannel
import app.sign.syncedTimeMs
import kotlinx.datetime.Clock.System as SystemTimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** 周期刷新远程配置 */
internal class IntervalRefreshLambda(val scope: CoroutineScope, private val intervalMillis: Long) {

    suspend operator fun invoke() {
        delay(intervalMillis)
        while (true) {
            if (isDefaultChannel()) {
                AdLog.info(LogCategory.REMOTE_CONFIG, "intervalRefresh start")
                // Errors are logged rather than rethrown, so a failed fetch doesn't stop the loop.
                kotlin.runCatching {
                    YKRemoteConfig.fetchConfig()
                }.onFailure {
                    AdLog.error(LogCategory.REMOTE_CONFIG, "intervalRefresh error: $it")
                }
            } else {
                // Non-default channels call fetchOnIo, without this branch's logging.
                YKRemoteConfig.fetchOnIo()
            }
            // Stamped after both branches, even when the fetch failed.
            YKRemoteConfig.lastFetchTime = syncedTimeMs(SystemTimeSource)
            delay(YKRemoteConfig.getRefreshInterval())
        }
    }
}
