// Stand-in for the app's own servers (remote config, stats upload, activation, ad config, widget data, chat create, IM register): one small ktor server on 127.0.0.1.
package server

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.netty.NettyApplicationEngine
import io.ktor.server.request.receiveParameters
import io.ktor.server.request.path
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.ServerSocket
import java.util.Base64
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Every area's endpoints: each area writes `fun AppServer.xxxEndpoints()` in its own file here and adds it. */
private val areas: List<AppServer.() -> Unit> = listOf(AppServer::coreEndpoints, AppServer::adEndpoints, AppServer::widgetEndpoints, AppServer::imEndpoints)

/** One request as the server read it: the signed params decrypted (`v-raw`), or the plain form/query. */
class Received(val path: String, val params: Map<String, String>)

/** An answer with a failure status in the envelope (the request itself went through). */
class Refused(val status: Int, message: String) : Exception(message)

/**
 * Keeps what it is sent ([received]) and answers from that and from [data], read from
 * stubs/server/data.json (tests may change it). While [failing], every endpoint answers HTTP 500.
 */
class AppServer(dataFile: File = File("stubs/server/data.json")) {
    val data: MutableMap<String, JsonElement> = ConcurrentHashMap(Json.parseToJsonElement(dataFile.readText()) as JsonObject)
    val received = CopyOnWriteArrayList<Received>()
    @Volatile var failing = false
    private val handlers = ConcurrentHashMap<String, AppServer.(Map<String, String>) -> JsonElement>()
    private var engine: EmbeddedServer<NettyApplicationEngine, NettyApplicationEngine.Configuration>? = null
    var port = 0
        private set
    val base get() = "http://127.0.0.1:$port"
    val settings = Properties().apply { File("src/main/assets/settings.properties").reader().use { load(it) } }

    /** Answers POST and GET on [path] with `{"status":200,"message":"ok","data":<handler's value>}`. */
    fun endpoint(path: String, handler: AppServer.(params: Map<String, String>) -> JsonElement) {
        handlers[path] = handler
    }

    /** What was sent to [path], oldest first. */
    fun sent(path: String) = received.filter { it.path == path }

    init {
        areas.forEach { it(this) }
    }

    fun start(port: Int = 0): AppServer {
        val server = embeddedServer(Netty, port = port, host = "127.0.0.1") {
            routing {
                post("{...}") { answer(call, call.receiveParameters().entries().associate { it.key to it.value.first() }) }
                get("{...}") { answer(call, call.request.queryParameters.entries().associate { it.key to it.value.first() }) }
            }
        }.start(wait = false)
        engine = server
        this.port = runBlocking { server.engine.resolvedConnectors().first().port }
        return this
    }

    fun stop() = engine?.stop(100, 500)

    private val stopper = Runnable { stop() }

    /** Points every setting at https://server.invalid to this server (a system property replaces a setting). */
    fun pointSettingsHere(): AppServer = apply { pointSettings(port) }

    private suspend fun answer(call: ApplicationCall, form: Map<String, String>) {
        val path = call.request.path()
        val params = form["v-raw"]?.let { raw -> decodeParams(decrypt(raw)) } ?: form
        received += Received(path, params)
        val handler = handlers[path]
        if (failing || handler == null) {
            call.respondText("", status = if (failing) HttpStatusCode.InternalServerError else HttpStatusCode.NotFound)
            return
        }
        val envelope = try {
            buildJsonObject { put("status", JsonPrimitive(200)); put("message", JsonPrimitive("ok")); put("data", handler(params)) }
        } catch (e: Refused) {
            buildJsonObject { put("status", JsonPrimitive(e.status)); put("message", JsonPrimitive(e.message)) }
        }
        call.respondText(envelope.toString())
    }

    private fun decodeParams(text: String) =
        (Json.parseToJsonElement(text) as JsonObject).mapValues { it.value.jsonPrimitive.content }

    /** The app's cipher (AES-CBC, key = IV = the key padded to 16, zero padding), key name in the last byte. */
    fun decrypt(content: String): String {
        val bytes = Base64.getDecoder().decode(content)
        val keys = (System.getProperty("net_keys") ?: settings.getProperty("net_keys")).split(",")
            .associate { it.substringBefore(":") to it.substringAfter(":") }
        val key = keys.getValue(String(bytes, bytes.size - 1, 1)).take(16).padEnd(16, '0').toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(key))
        return String(cipher.doFinal(bytes, 0, bytes.size - 1)).trimEnd('\u0000')
    }

    companion object {
        const val PLACEHOLDER = "https://server.invalid"

        /**
         * The port of [shared]: free, chosen once per JVM (system property server.port), so that the
         * settings can point at it before the app starts and the server itself starts later.
         */
        fun pointSettings(port: Int = System.getProperty("server.port")?.toInt() ?: ServerSocket(0).use { it.localPort }) {
            System.setProperty("server.port", port.toString())
            val settings = Properties().apply { File("src/main/assets/settings.properties").reader().use { load(it) } }
            settings.stringPropertyNames().forEach { name ->
                val value = settings.getProperty(name)
                if (value.startsWith(PLACEHOLDER)) System.setProperty(name, "http://127.0.0.1:$port" + value.removePrefix(PLACEHOLDER))
            }
        }

        private val instance by lazy {
            pointSettings()
            AppServer()
        }

        /**
         * One server for the whole JVM (tests and the example) at server.port, started on first use.
         * Each Robolectric sandbox (one per graphics mode) loads its own copy of this class: the copy
         * in use stops the one that runs and takes the port over.
         */
        val shared: AppServer
            get() = instance.apply {
                val running = System.getProperties()
                if (running["server.stop"] !== stopper) {
                    (running["server.stop"] as? Runnable)?.run()
                    start(System.getProperty("server.port").toInt())
                    running["server.stop"] = stopper
                }
            }
    }
}
