/*
 * Carries out the bridge calls on Android by delegating to app helpers for cipher, locale,
 * logging, stats and stored settings, and to JVM properties and ConnectivityManager for proxies.
 * Each method is called from a channel handler, which sends its return value or exception back to
 * Dart.
 */
package app.flutter.bridge

import android.content.Context
import android.net.ConnectivityManager
import codec.DecodeException
import com.solrania.CustomParamsHelper
import com.solrania.MainApplication
import app.mellalix.Params
import crypto.ParamsCipher
import activation.coroutines.ActiveInfoStore
import co.touchlab.kermit.Severity
import logging.Logging
import app.platform.Sdk
import app.util.KeyValueStore
import app.util.LocaleConfig
import stat.Priority
import stat.StatReporter
import logsupport.LogUtils
import java.io.EOFException

class BridgeApiImpl(private val context: MainApplication) : BridgeApi {
    override fun encode(params: Map<String, String>): LinkedHashMap<String, String> = ParamsCipher.encode(params)

    override fun changeLanguage(language: String) {
        LocaleConfig.changeLocale(context, language)
    }

    override fun log(level: BridgeLogLevel, message: String) {
        // Each bridge level maps one-to-one onto the Kermit severity of the same name.
        val logLevel = when (level) {
            BridgeLogLevel.Debug -> Severity.Debug
            BridgeLogLevel.Info -> Severity.Info
            BridgeLogLevel.Warn -> Severity.Warn
            BridgeLogLevel.Error -> Severity.Error
        }
        val logger = Logging.Companion
        // The message is written under the tag "flutter" only when compareLevel returns zero or
        // less for this severity.
        if (LogUtils.compareLevel(logger, logLevel) <= 0) {
            logger.log(logLevel, "flutter", message, null)
        }
    }

    override fun logDir(): String {
        // Appends a log subdirectory to the path that Sdk.getFilesPath(true) returns; nothing here
        // creates that directory.
        return Sdk.getFilesPath(true) + "/log"
    }

    /**
     * Does nothing; the call completes without side effects.
     */
    override fun resetIosDid() {

    }

    override fun setParams(params: Map<String, String>) {
        CustomParamsHelper.saveParams(params)
    }

    override fun setSystemProxy(proxy: String) {
        // "host:port": the app's later HTTP and HTTPS requests go through that proxy.
        for (scheme in listOf("http", "https")) {
            // Splitting at the last colon turns "host:8080" into host "host" and port "8080".
            // Without any colon, both properties receive the whole string.
            System.setProperty("$scheme.proxyHost", proxy.substringBeforeLast(':'))
            System.setProperty("$scheme.proxyPort", proxy.substringAfterLast(':'))
        }
    }

    override fun getFirstInstallMills(): Long {
        return ActiveInfoStore.firstInstallTime
    }

    override fun report(
        event: String,
        params: Map<String, String>?,
        value: Double,
        immediate: Boolean
    ) {
        // A null params becomes an empty map, value is narrowed from Double to Float, and
        // immediate true chooses Priority.HIGH instead of NORMAL.
        StatReporter.report(event, params ?: emptyMap(), value.toFloat(), if (immediate) Priority.HIGH else Priority.NORMAL)

    }

    override fun getAllParams(): LinkedHashMap<String, String> {
        return Params.collectParams()
    }

    override fun useTestApi(enable: Boolean) {
        KeyValueStore.setTestApiEnabled(enable)
    }

    @Throws(DecodeException::class, EOFException::class)
    override fun decrypt(encryptedBase64: String): String = ParamsCipher.decrypt(encryptedBase64)

    override fun getSystemProxy(): Map<String, String>? {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val proxy = connectivity?.defaultProxy
        // Returns null when there is no ConnectivityManager or no default proxy; otherwise the
        // port becomes its decimal string, so 8080 gives "8080".
        val (host, port) = (if (connectivity == null || proxy == null) {
            null
        } else {
            proxy.host to proxy.port.toString()
        }) ?: return null

        return mapOf("host" to host, "port" to port)


    }

}
