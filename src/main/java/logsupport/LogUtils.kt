package logsupport

import co.touchlab.kermit.Severity
import logging.AdLog
import logging.Logging

/** Kermit's inlined level check: below zero or zero means [severity] is logged. */
object LogUtils {
    fun compareMinLevel(logger: Logging.Companion, severity: Severity): Int =
        AdLog.logger.config.minSeverity.compareTo(severity)

    fun compareMinSeverity(logger: Logging.Companion, severity: Severity) = compareMinLevel(logger, severity)

    fun compareLevel(logger: Logging.Companion, severity: Severity) = compareMinLevel(logger, severity)
}
