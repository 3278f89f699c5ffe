package logging

import app.config.LogConfig
import app.platform.Sdk
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import co.touchlab.kermit.StaticConfig
import co.touchlab.kermit.platformLogWriter
import logfile.YKLogFileWriter

/** What a log line is about; `id` is its tag. */
enum class LogCategory(val id: String) {
    ACTIVE("active"),
    AD("ad"),
    DEVICE("device"),
    REMOTE_CONFIG("remote_config"),
    STATISTIC("statistic"),
}

/** The SDK's logger: kermit, with the writers of [LogConfig] and the log file writer once [init] ran. */
object AdLog {
    internal var logger = Logger(StaticConfig(Severity.Info, listOf(platformLogWriter())), "ykit")

    fun init(config: LogConfig) {
        val writers = config.logWriters() + platformLogWriter() +
            YKLogFileWriter(Sdk.getFilesPath(true) + "/log", config.miniLogLevel)
        logger = Logger(StaticConfig(config.miniLogLevel, writers), "ykit")
    }

    fun log(cat: LogCategory, msg: String) = info(cat, msg)
    fun debug(cat: LogCategory, msg: String) = logger.log(Severity.Debug, cat.id, null, msg)
    fun info(cat: LogCategory, msg: String) = logger.log(Severity.Info, cat.id, null, msg)
    fun warn(cat: LogCategory, msg: String) = logger.log(Severity.Warn, cat.id, null, msg)
    fun error(cat: LogCategory, msg: String) = logger.log(Severity.Error, cat.id, null, msg)
    fun d(cat: LogCategory, msg: String) = debug(cat, msg)
    fun i(cat: LogCategory, msg: String) = info(cat, msg)
    fun w(cat: LogCategory, msg: String) = warn(cat, msg)
    fun e(cat: LogCategory, msg: String) = error(cat, msg)
}

/** The app's general logger (tags of its own), writing through the same kermit logger as [AdLog]. */
class Logging {
    companion object {
        val instance get() = this

        fun log(severity: Severity, tag: String, message: String, throwable: Throwable?) =
            AdLog.logger.log(severity, tag, throwable, message)

        fun i(message: String) = log(Severity.Info, "", message, null)
        fun i(tag: String, message: String) = log(Severity.Info, tag, message, null)
        fun d(tag: String, message: String) = log(Severity.Debug, tag, message, null)
        fun e(message: String, throwable: Throwable?) = log(Severity.Error, "", message, throwable)
        fun e(tag: String, message: String, throwable: Throwable?) = log(Severity.Error, tag, message, throwable)
    }
}
