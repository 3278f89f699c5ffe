/*
 * Builds one statistic record as key=value pairs separated by backticks. Init seeds action, synced
 * log time and a random UUID, then adds net, verc and ver for each of those params that is
 * present. For example, LogBuilder("x").build() yields "action=x`logtime=…`log_id=…|#|".
 */
package stat

import app.sign.syncedTimeMs
import kotlinx.datetime.Clock.System as SystemTimeSource
import app.mellalix.Params
import java.util.UUID

class LogBuilder(action: String) {
    private val buffer = StringBuilder()
    private var closed = false

    init {
        val logTime = syncedTimeMs(SystemTimeSource).toString()
        val logId = UUID.randomUUID().toString()
        addParam("action", action)
        addParam("logtime", logTime)
        addParam("log_id", logId)
        Params.getParam("net")?.let { addParam("net", it) }
        Params.getParam("verc")?.let { addParam("verc", it) }
        Params.getParam("ver")?.let { addParam("ver", it) }
    }

    fun build(): String {
        // The "|#|" terminator is appended once; later build calls return the same text.
        if (closed) return buffer.toString()
        buffer.append("|#|")
        closed = true
        return buffer.toString()
    }

    fun addParam(key: String, value: String) {
        // A separator goes only between pairs, never before the first one.
        if (buffer.isNotEmpty()) buffer.append('`')
        buffer.append("$key=$value")
    }
}
