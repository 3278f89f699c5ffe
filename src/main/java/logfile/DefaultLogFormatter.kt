package logfile

import co.touchlab.kermit.Message
import co.touchlab.kermit.MessageStringFormatter
import co.touchlab.kermit.Severity
import co.touchlab.kermit.Tag
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** One line of the log file: local time, severity, tag and message, ending in a newline. */
class DefaultLogFormatter(private val withThread: Boolean) : MessageStringFormatter {
    override fun formatMessage(severity: Severity?, tag: Tag?, message: Message): String {
        val time = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        val thread = if (withThread) " [${Thread.currentThread().name}]" else ""
        return "$time ${severity?.name?.first() ?: '-'}/${tag?.tag ?: ""}$thread: ${message.message}\n"
    }
}
