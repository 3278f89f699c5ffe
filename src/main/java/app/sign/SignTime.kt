package app.sign

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime
import timesync.ClockHolder
import java.time.Clock

/**
 * System clock in epoch milliseconds.
 */
fun systemTimeMs(source: kotlinx.datetime.Clock.System): Long =
    Clock.systemUTC().instant().toKotlinInstant().toEpochMilliseconds()

/**
 * Kronos clock time in epoch milliseconds, or the system clock while the Kronos clock is not set.
 */
fun syncedTimeMs(source: kotlinx.datetime.Clock.System): Long =
    ClockHolder.kronosClock?.getCurrentTimeMs()
        ?: systemTimeMs(kotlinx.datetime.Clock.System)

/**
 * True when `ms`, taken as whole seconds, falls in the same cycle as now.
 */
fun isSameCycle(source: kotlinx.datetime.Clock.System, ms: Long): Boolean {
    val trackCycle = Instant.fromEpochSeconds(ms / 1000).toLocalDateTime(TimeZone.currentSystemDefault())
    val nowCycle = Clock.systemUTC().instant().toKotlinInstant().toLocalDateTime(TimeZone.currentSystemDefault())
    return trackCycle.year == nowCycle.year && trackCycle.dayOfYear == nowCycle.dayOfYear
}
