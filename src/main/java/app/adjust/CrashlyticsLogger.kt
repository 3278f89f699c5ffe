/*
 * Sends Kermit log lines of Info severity or higher to Firebase Crashlytics as "tag: message"
 * text, dropping the severity and any throwable.
 */
package app.adjust

import com.google.firebase.crashlytics.FirebaseCrashlytics

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

class CrashlyticsLogger : LogWriter() {
    override fun isLoggable(tag: String, severity: Severity): Boolean =
        severity >= Severity.Info

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        FirebaseCrashlytics.getInstance().log("$tag: $message")
    }
}
