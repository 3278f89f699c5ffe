/*
 * Reports wall-clock time as epoch milliseconds from kotlinx-datetime's system clock.
 */
package imkit

import kotlinx.datetime.Clock

/**
 * 系统时间源
 */
internal object SystemTimeSource : TimeSource {
    override fun currentTimeMillis(): Long {
        return Clock.System.now().toEpochMilliseconds()
    }
}
