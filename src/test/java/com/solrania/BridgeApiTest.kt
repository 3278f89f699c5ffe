/*
 * Calls the YikeBaseApi methods the way Dart would, sending messages on their Pigeon channels
 * through the engine of a fresh MainActivity. It checks each reply and its effect: signing and
 * decrypting params, writing a log line, common params, stored flags and language, the system
 * proxy, install time, and statistics reports. Replies use Pigeon's list form: one element holding
 * the result on success, or code, message and details on error.
 */
package com.solrania

import activation.coroutines.ActiveInfoStore
import android.net.ConnectivityManager
import android.net.ProxyInfo
import app.api.ApiClient
import app.api.ApiRequest
import app.flutter.bridge.BridgeLogLevel
import app.util.AppContextHolder
import app.util.KeyValueStore
import app.util.LocaleConfig
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import server.statUploads
import java.io.File
import java.util.Locale
import java.util.UUID

/** Issue 6: Dart's base API (YikeBaseApi), through MainApplication's channel registrar and the engine's messenger. */
@RunWith(RobolectricTestRunner::class)
class BridgeApiTest {
    private lateinit var dart: Dart

    @Before
    fun start() {
        dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!)
    }

    /**
     * The channel name is the API prefix plus the method name, and the arguments go as a single
     * list.
     */
    private fun send(method: String, vararg args: Any?) = dart.send("dev.flutter.pigeon.solrania.YikeBaseApi.$method", args.toList())

    /**
     * Used for methods expected to answer; it casts the reply to Pigeon's list envelope.
     */
    private fun call(method: String, vararg args: Any?) = send(method, *args) as List<*>

    @Test
    fun encodeSignsAndDecryptReadsTheParamsBack() {
        val signed = call("encode", mapOf("uid" to "7", "lang" to "en"))[0] as Map<*, *>
        // The signed map holds exactly these five keys, and v-raw carries the params.
        assertEquals(setOf("v-appid", "v-nonce", "v-raw", "v-ts", "v-s"), signed.keys)
        val text = call("decrypt", signed["v-raw"])[0] as String
        assertEquals(mapOf("uid" to JsonPrimitive("7"), "lang" to JsonPrimitive("en")), Json.parseToJsonElement(text).jsonObject)
        // Input that can't be decoded gives the three-element error reply, with DecodeException as
        // its code.
        val error = call("decrypt", "not base64")
        assertEquals(3, error.size)
        assertEquals("DecodeException", error[0])
    }

    @Test
    fun logLineLandsUnderTheLogDir() {
        val dir = File(call("logDir")[0] as String)
        // A random marker ties the line found below to this call alone.
        val marker = UUID.randomUUID().toString()
        assertEquals(listOf(null), call("log", BridgeLogLevel.Warn.code, "hello $marker"))
        // The write can land after the reply, so the log files are searched until one holds the
        // marker.
        assertTrue(waitFor { dir.walk().any { it.isFile && marker in it.readText() } })
    }

    @Test
    fun setParamsJoinTheCommonParams() {
        assertEquals(listOf(null), call("setParams", mapOf("k" to "v")))
        // The params set above come back merged with fixed ones such as the package, version and
        // platform.
        val params = call("getAllParams")[0] as Map<*, *>
        assertEquals("v", params["k"])
        assertEquals("com.solrania", params["pkg"])
        assertEquals("1.0", params["ver"])
        assertEquals("android", params["pf"])
    }

    @Test
    fun useTestApiIsStored() {
        assertEquals(listOf(null), call("useTestApi", true))
        assertTrue(KeyValueStore.isTestApiEnabled())
        assertEquals(listOf(null), call("useTestApi", false))
        assertFalse(KeyValueStore.isTestApiEnabled())
    }

    @Test
    fun argumentOfTheWrongTypeGetsNoAnswerAndChangesNothing() {
        // Starts from false, so the unchanged value below shows that the bad call did nothing.
        call("useTestApi", false)
        // The handler's cast fails outside its runCatching: Dart gets the empty reply (Pigeon's channel error).
        assertSame(Dart.NotImplemented, send("useTestApi", "yes"))
        assertFalse(KeyValueStore.isTestApiEnabled())
    }

    @Test
    fun changeLanguageStoresItAndSwitchesTheLocale() {
        assertEquals(listOf(null), call("changeLanguage", "ja"))
        assertEquals("ja", KeyValueStore.getString("language"))
        // The language reaches three places: the store, LocaleConfig, and the app's resource
        // configuration.
        assertEquals(Locale("ja"), LocaleConfig.currentLocale)
        assertEquals("ja", AppContextHolder.getContext().resources.configuration.locales[0].language)
    }

    @Test
    fun systemProxyIsReadAndSetProxySendsThere() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setProxyForNetwork(null, null)
        // With no proxy set, the reply holds null.
        assertEquals(listOf(null), call("getSystemProxy"))
        shadowOf(connectivity).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("10.0.0.2", 8080))
        // The port comes back as the string 8080.
        assertEquals(listOf(mapOf("host" to "10.0.0.2", "port" to "8080")), call("getSystemProxy"))
        val server = AppServer.shared
        // Points the app at AppServer as a proxy for the requests that follow.
        assertEquals(listOf(null), call("setSystemProxy", "127.0.0.1:${server.port}"))
        try {
            // A host that only the proxy (the server stand-in) reaches.
            runCatching { runBlocking { ApiClient.execute(ApiRequest("http://proxied.invalid/via-proxy")) } }
            assertTrue(server.received.any { it.path.endsWith("/via-proxy") })
        } finally {
            // The http and https proxy properties are cleared, undoing setSystemProxy so later
            // tests connect directly.
            listOf("http", "https").forEach { System.clearProperty("$it.proxyHost"); System.clearProperty("$it.proxyPort") }
        }
    }

    @Test
    fun resetIosDidAndFirstInstallTime() {
        assertEquals(listOf(null), call("resetIosDid"))
        // The reply's number is widened to Long, since it may come back as Int or Long.
        assertEquals(ActiveInfoStore.firstInstallTime, (call("getFirstInstallMills")[0] as Number).toLong())
    }

    @Test
    fun reportReachesTheStatisticsServer() {
        val server = AppServer.shared
        // Turns the network on so the report is uploaded.
        network(true)
        val marker = UUID.randomUUID().toString()
        assertEquals(listOf(null), call("report", "ev", mapOf("a" to marker), 1.0, true))
        // The upload must carry both the action name and the marker parameter.
        assertTrue(waitFor { server.statUploads().any { "action=ev" in it && "a=$marker" in it } })
    }
}
