/*
 * Logging settings: the minimum severity defaults to Info, and the writer factory defaults to
 * returning none.
 */
package app.config

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

data class LogConfig(
    val miniLogLevel: Severity = Severity.Info,
    val logWriters: () -> List<LogWriter> = EmptyLogWriters
) {
    override fun toString(): String =
        "YKLogCfg(miniLogLevel=$miniLogLevel, logWriters=$logWriters)"
}
