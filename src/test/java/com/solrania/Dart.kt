package com.solrania

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.ChannelCodecs
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Dart's end of the engine's channels, for the example and the tests: each channel's own codec. */
class Dart(private val engine: FlutterEngine) {
    object NotImplemented {
        override fun toString() = "notImplemented"
    }

    /** What the native side sent to Dart, decoded: a value, or a MethodCall on a method channel. */
    val received = CopyOnWriteArrayList<Pair<String, Any?>>()

    /** Dart's reply on a channel the native side sends to. */
    val replies = ConcurrentHashMap<String, Any>()
    var onReceive: ((String, Any?) -> Unit)? = null

    init {
        engine.dartExecutor.dartSide = { channel, message, reply ->
            val methodCodec = ChannelCodecs.method[channel]
            val value = if (methodCodec != null) message?.let { methodCodec.decodeMethodCall(it) } else codec(channel).decodeMessage(message)
            received += channel to value
            onReceive?.invoke(channel, value)
            val answer = replies[channel]
            reply.reply(if (answer == null) null else methodCodec?.encodeSuccessEnvelope(answer) ?: codec(channel).encodeMessage(answer))
        }
    }

    /** [value] with each [Typed] read back through [channel]'s codec, as the native side will see it. */
    private fun resolve(channel: String, value: Any?): Any? = when (value) {
        is Typed -> codec(channel).decodeMessage(TypedWriter.encodeMessage(value)!!.rewind() as ByteBuffer)
        is List<*> -> value.map { resolve(channel, it) }
        is Map<*, *> -> value.mapValues { resolve(channel, it.value) }
        else -> value
    }

    @Suppress("UNCHECKED_CAST")
    private fun codec(channel: String) = (ChannelCodecs.message[channel] ?: StandardMessageCodec.INSTANCE) as MessageCodec<Any?>

    /** Sends [value] on [channel] (a method call on a method channel) and runs the main looper until the reply. */
    fun send(channel: String, value: Any?, timeoutMs: Long = 20_000): Any? {
        val methodCodec = ChannelCodecs.method[channel]
        val message = if (value is MethodCall && methodCodec != null) methodCodec.encodeMethodCall(value) else codec(channel).encodeMessage(resolve(channel, value))
        var answer: Any? = null
        var answered = false
        engine.dartExecutor.handleMessageFromDart(channel, message) { reply ->
            answer = when {
                reply == null -> NotImplemented
                methodCodec != null -> try {
                    methodCodec.decodeEnvelope(reply)
                } catch (e: FlutterException) {
                    e
                }
                else -> codec(channel).decodeMessage(reply)
            }
            answered = true
        }
        val end = System.currentTimeMillis() + timeoutMs
        while (!answered && System.currentTimeMillis() < end) idle(10)
        check(answered) { "no reply on $channel" }
        return answer
    }

    fun call(channel: String, method: String, arguments: Any? = null) = send(channel, MethodCall(method, arguments))

    /** A Pigeon class as Dart's codec writes it: its type byte, then its fields as a list; JSON `{"#129": [...]}`. */
    class Typed(val type: Int, val fields: List<Any?>)

    private object TypedWriter : StandardMessageCodec() {
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            if (value !is Typed) return super.writeValue(stream, value)
            stream.write(value.type)
            writeValue(stream, value.fields)
        }
    }

    companion object {
        /** Runs what is due on the main looper, then waits [ms]. */
        fun idle(ms: Long = 0) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ms > 0) Thread.sleep(ms)
        }

        /**
         * JSON to what Dart's standard codec sends: whole numbers as Int when they fit, else Long; an
         * object's whole-number keys as numbers (a Dart `Map<int, ...>`); `{"#129": [...]}` as [Typed].
         */
        fun fromJson(element: JsonElement): Any? = when (element) {
            is JsonNull -> null
            is JsonArray -> element.map { fromJson(it) }
            is JsonObject -> element.entries.singleOrNull()?.takeIf { it.key.startsWith("#") }
                ?.let { Typed(it.key.drop(1).toInt(), fromJson(it.value) as List<Any?>) }
                ?: element.entries.associate { (k, v) -> (k.toLongOrNull()?.let { fromJson(JsonPrimitive(it)) } ?: k) to fromJson(v) }
            is JsonPrimitive -> when {
                element.isString -> element.content
                element.booleanOrNull != null -> element.booleanOrNull
                element.longOrNull != null -> element.longOrNull!!.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                else -> element.doubleOrNull
            }
        }

        fun toJson(value: Any?): String = when (value) {
            null -> "null"
            is String -> JsonPrimitive(value).toString()
            is Number, is Boolean -> value.toString()
            is Map<*, *> -> value.entries.joinToString(",", "{", "}") { "${toJson(it.key.toString())}:${toJson(it.value)}" }
            is List<*> -> value.joinToString(",", "[", "]") { toJson(it) }
            is ByteArray -> value.toList().let { toJson(it) }
            is IntArray -> toJson(value.toList())
            is LongArray -> toJson(value.toList())
            is DoubleArray -> toJson(value.toList())
            is MethodCall -> "${value.method}(${toJson(value.arguments)})"
            is FlutterException -> "error(${toJson(listOf(value.code, value.message, value.details))})"
            is ByteBuffer -> "<${value.remaining()} bytes>"
            else -> value.toString()
        }
    }
}
