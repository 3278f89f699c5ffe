package app.config

import app.logging.LogWriter

/**
 * One shared default for LogConfig; every call returns an empty list.
 */
object EmptyLogWriters : () -> List<LogWriter> {
    override fun invoke(): List<LogWriter> = emptyList()
}
