package com.solrania

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.serialization.json.Json
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.AppServer
import java.io.File

/**
 * The example: plays Dart's part. Starts MainApplication and MainActivity under Robolectric, then
 * reads the file named by -Dinput, one line each:
 *   `<channel> <JSON>`       sends the value with the channel's codec and prints the reply; on a
 *                            method channel the JSON is {"method": ..., "args": ...}
 *   `dart <channel> <JSON>`  what Dart answers when the native side sends on that channel
 *   `wait <ms>`              lets the app run (the main looper's clock goes with it)
 *   `server`                 prints what the server stand-in received since the last `server`
 *   `tap <id>`               prints what platform view <id> shows, and taps it as a user would
 *   `widget <command> ...`   the home screen's part (Launcher.run): add, enable, update, delete,
 *                            disable, data <folder>, work, click <id>, show
 * and prints every message the native side sends to Dart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    companion object {
        /** The server is up before the app starts, so the first requests at start reach it. */
        @BeforeClass @JvmStatic fun server() { AppServer.shared }
    }

    @Test
    fun run() {
        val lines = File(System.getProperty("input") ?: error("-Dinput=<file> names the input")).readLines()
        val server = AppServer.shared
        var shown = 0
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        network(true)
        val dart = Dart(activity.flutterEngine!!)
        dart.onReceive = { channel, value -> println("native -> dart  $channel ${Dart.toJson(value)}") }
        println("started ${activity.application.javaClass.simpleName} + ${activity.javaClass.simpleName}")
        val launcher = Launcher(activity.application)
        System.getProperty("widgetData")?.let { launcher.writeData(File(it)) }
        for (line in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val words = line.split(Regex("\\s+"), limit = 3)
            when (words[0]) {
                "wait" -> waitFor(words[1].toLong()) { false }
                "server" -> server.received.drop(shown).forEach { println("server <- ${it.path} ${it.params}") }.also { shown = server.received.size }
                "tap" -> activity.flutterEngine!!.platformViewsController.views[words[1].toInt()]?.getView()?.let {
                    println("  view ${words[1]}     ${(it as? android.widget.TextView)?.text ?: it.javaClass.simpleName}")
                    it.performClick()
                }
                "widget" -> println("$line\n${launcher.run(words[1], words.getOrNull(2)?.split(Regex("\\s+")).orEmpty()).prependIndent("  ")}")
                "dart" -> dart.replies[words[1]] = Dart.fromJson(Json.parseToJsonElement(words.getOrElse(2) { "null" }))!!
                else -> {
                    val (channel, json) = line.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "null" } }
                    var value = Dart.fromJson(Json.parseToJsonElement(json))
                    if (io.flutter.plugin.common.ChannelCodecs.method.containsKey(channel)) {
                        val call = value as Map<*, *>
                        // Dart hands a platform view's creation params over encoded with the standard codec
                        val args = (call["args"] as? Map<*, *>)?.let { a -> a + ("params" to (a["params"] as? Map<*, *>)?.let(::encoded)) }
                        value = MethodCall(call["method"] as String, args ?: call["args"])
                    }
                    println("dart -> native  $channel $json")
                    println("  reply         ${Dart.toJson(dart.send(channel, value))}")
                }
            }
        }
    }

    private fun encoded(value: Any) = StandardMessageCodec.INSTANCE.encodeMessage(value)!!.let { ByteArray(it.position()).also { bytes -> it.flip().get(bytes) } }
}
