package app.adjust

import com.google.firebase.crashlytics.FirebaseCrashlytics

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity as LogLevel2

class CrashlyticsLogger : LogWriter() {
    override fun isLoggable(tag: String, severity: LogLevel2): Boolean =
        severity >= LogLevel2.Info

    /**
     * Only tag and message reach Crashlytics. Severity and throwable are not sent.
     */
    override fun log(severity: LogLevel2, message: String, tag: String, throwable: Throwable?) {
        FirebaseCrashlytics.getInstance().log("$tag: $message")
    }
}
