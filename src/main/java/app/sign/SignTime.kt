package app.sign

import ad.mediation.BridgeUtils
import time.CycleUtils
import java.time.Clock

/**
 * System clock in epoch milliseconds.
 */
fun systemTimeMs(source: v8.a_2.a_3): Long =
    v8.f_2(Clock.systemUTC().instant()).h()

/**
 * Kronos clock time in epoch milliseconds, or the system clock while the Kronos clock is not set.
 */
fun syncedTimeMs(source: v8.a_2.a_3): Long =
    (if (BridgeUtils.isKronosClockInitialized()) BridgeUtils.kronosClock.getCurrentTimeMs() else null)
        ?: systemTimeMs(v8.a_2.a)

/**
 * True when `ms`, taken as whole seconds, falls in the same cycle as now.
 */
fun isSameCycle(source: v8.a_2.a_3, ms: Long): Boolean {
    val trackCycle = CycleUtils.toCycle(v8.f_2.a_2.a(0, ms / 1000), v8.j_2.a_2.a())
    val nowCycle = CycleUtils.toCycle(v8.f_2(Clock.systemUTC().instant()), v8.j_2.a_2.a())
    return trackCycle.d() == nowCycle.d() && trackCycle.c() == nowCycle.c()
}
