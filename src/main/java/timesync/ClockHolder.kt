package timesync

import com.lyft.kronos.KronosClock

/** The NTP clock Sdk.init builds; null until then. */
object ClockHolder {
    var kronosClock: KronosClock? = null
}
