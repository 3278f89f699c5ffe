package stat

/**
 * Passed to StatReporter.logEvent; the on_time background event uses HIGH.
 */
internal enum class Priority { HIGH, NORMAL }
