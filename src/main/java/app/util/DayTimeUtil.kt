/*
 * Measures how far into the current local calendar day the present moment is, in whole seconds,
 * using the system default time zone for both the date and its start.
 */
package app.util

import java.time.Clock
import kotlin.time.DurationUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toJavaZoneId
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime

object DayTimeUtil {

    // Seconds elapsed since the start of the current day in the system time zone
    fun getSecondsSinceDayStart(): Long {
        val utcTimeInstant = Clock.systemUTC().instant()
        val utcTime = utcTimeInstant.toKotlinInstant()
        val localDate = utcTime.toLocalDateTime(TimeZone.currentSystemDefault()).date
        val localStartOfDay = localDate.toJavaLocalDate()
            .atStartOfDay(TimeZone.currentSystemDefault().toJavaZoneId())
        val utcStartOfDay = localStartOfDay.toInstant().toKotlinInstant()
        // Example: at 01:30:15 local time the start of day is 00:00 today, giving 5415.
        return (utcTime - utcStartOfDay).toLong(
            DurationUnit.SECONDS
        )
    }
}
