/*
 * Turns app lifecycle callbacks into a foreground-duration statistic. onForeground records the
 * synced clock, and onBackground converts the elapsed time into whole seconds and reports it as an
 * on_time event. When the app is about to terminate, queued statistics are pushed out through
 * StatisticsInternal.flush.
 */
package stat

import logging.AdLog
import logging.LogCategory
import app.platform.Sdk
import app.platform.getChannelName
import app.sign.syncedTimeMs
import kotlinx.datetime.Clock.System as SystemTimeSource
import app.mellalix.LifecycleListener

object AppLifecycleObserver : LifecycleListener {
    /**
     * Synced time in milliseconds of the last foreground entry, or 0 after each background.
     */
    private var foregroundTime = 0L

    override fun onCreate() {}
    override fun onForeground() {
        AdLog.info(LogCategory.STATISTIC, "enter foreground")
        foregroundTime = syncedTimeMs(SystemTimeSource)
    }

    override fun onBackground() {
        AdLog.info(LogCategory.STATISTIC, "enter background")
        // Integer division truncates to seconds. For example, 4500 ms gives 4, while any stay
        // under one second gives 0 and only triggers a flush.
        val duration = (syncedTimeMs(SystemTimeSource) - foregroundTime) / 1000
        if (duration > 0) {
            StatReporter.logEvent(
                "on_time",
                1.0f,
                Priority.HIGH,
                "on_time" to duration.toString(),
                "proc" to Sdk.getChannelName()
            )
        } else {
            StatisticsInternal.flush()
        }
        foregroundTime = 0L
    }

    override fun onDestroyed() {
        AdLog.info(LogCategory.STATISTIC, "will terminate")
        StatisticsInternal.flush()
    }

    override fun onRefresh() {}
}
