/*
 * Supplies an empty list of log writers; LogConfig uses it by default.
 */
package app.config

import co.touchlab.kermit.LogWriter

object EmptyLogWriters : () -> List<LogWriter> {
    override fun invoke(): List<LogWriter> = emptyList()
}
