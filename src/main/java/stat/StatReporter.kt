package stat

import app.config.StatisticConfig
import app.mellalix.ActivityLifecycleTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The statistics facade: each event becomes one LogBuilder record handed to StatisticsInternal,
 * sampled at [rate] (0: never sent) unless its priority is HIGH (stored and sent at once).
 */
internal object StatReporter {
    fun setup(config: StatisticConfig) {
        StatisticsInternal.init(config)
        CoroutineScope(Dispatchers.IO).launch { StatisticsInternal.process() }
        ActivityLifecycleTracker.addListener(AppLifecycleObserver)
    }

    fun report(event: String, params: Map<String, String>, rate: Float, priority: Priority) {
        if (rate <= 0f) return
        val builder = LogBuilder(event)
        params.forEach { (key, value) -> builder.addParam(key, value) }
        StatisticsInternal.report(builder.build(), rate, priority == Priority.HIGH)
    }

    fun logEvent(event: String, rate: Float, priority: Priority, vararg pairs: Pair<String, String>) =
        report(event, pairs.toMap(), rate, priority)

    fun logEvent(event: String, vararg pairs: Pair<String, String>) = report(event, pairs.toMap(), 1f, Priority.NORMAL)

    fun logEvent(event: String, params: Map<String, String>, rate: Float = 1f) = report(event, params, rate, Priority.NORMAL)

    fun log(event: String, rate: Float, priority: Priority, vararg pairs: Pair<String, String>) =
        logEvent(event, rate, priority, *pairs)

    fun track(event: String, vararg pairs: Pair<String, String>) = logEvent(event, *pairs)

    fun track(event: String, rate: Float, priority: Priority, vararg pairs: Pair<String, String>) =
        logEvent(event, rate, priority, *pairs)
}

internal fun report(event: String, vararg pairs: Pair<String, String>) = StatReporter.logEvent(event, *pairs)
