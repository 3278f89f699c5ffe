// Stand-in for the Flutter engine's Android embedding, io.flutter.plugin.common: messenger, channels, codecs (the standard wire format).
@file:Suppress("unused")

package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

interface BinaryMessenger {
    interface TaskQueue

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun send(channel: String, message: ByteBuffer?) = send(channel, message, null)

    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    /**
     * The task queue is dropped, so the handler runs on whatever thread the messenger calls it
     * from rather than on a background queue.
     */
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?, taskQueue: TaskQueue?) =
        setMessageHandler(channel, handler)

    /**
     * An empty marker with no thread behind it.
     */
    fun makeBackgroundTaskQueue(): TaskQueue = object : TaskQueue {}
}

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?
    fun decodeMessage(message: ByteBuffer?): T?
}

/** The channels opened so far, by name, with their codec: the Dart side (the example) encodes with these. */
object ChannelCodecs {
    val message = java.util.concurrent.ConcurrentHashMap<String, MessageCodec<*>>()
    val method = java.util.concurrent.ConcurrentHashMap<String, MethodCodec>()
}

class BasicMessageChannel<T> @JvmOverloads constructor(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
    private val taskQueue: BinaryMessenger.TaskQueue? = null,
) {
    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    /**
     * Recording each channel's codec in ChannelCodecs is extra to the library's channel, which
     * keeps no such table; a later channel of the same name overwrites the entry.
     */
    init {
        ChannelCodecs.message[name] = codec
    }

    fun send(message: T?) = send(message, null)

    fun send(message: T?, callback: Reply<T>?) {
        messenger.send(name, codec.encodeMessage(message), callback?.let { cb ->
            BinaryMessenger.BinaryReply { cb.reply(codec.decodeMessage(it)) }
        })
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                try {
                    h.onMessage(codec.decodeMessage(message)) { reply.reply(codec.encodeMessage(it)) }
                } catch (e: RuntimeException) {
                    reply.reply(null)
                }
            }
        }, taskQueue)
    }
}

/**
 * The standard message codec: one type byte per value, then its data in little-endian order;
 * sizes as one byte below 254, 254 + 2 bytes, or 255 + 4 bytes; numbers aligned to their width.
 */
open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ExposedByteArrayOutputStream()
        writeValue(stream, message)
        val buffer = ByteBuffer.allocateDirect(stream.size())
        buffer.put(stream.buffer(), 0, stream.size())
        return buffer
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.order(ByteOrder.nativeOrder())
        val value = readValue(message)
        if (message.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return value
    }

    protected open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            // Unit is written as null here; the library's codec knows no Kotlin Unit and would
            // reject it as an unsupported value.
            null, Unit -> stream.write(NULL.toInt())
            true -> stream.write(TRUE.toInt())
            false -> stream.write(FALSE.toInt())
            is Int, is Short, is Byte -> {
                stream.write(INT.toInt()); writeInt(stream, (value as Number).toInt())
            }
            is Long -> {
                stream.write(LONG.toInt()); writeLong(stream, value)
            }
            is Float, is Double -> {
                stream.write(DOUBLE.toInt()); writeAlignment(stream, 8)
                writeLong(stream, java.lang.Double.doubleToLongBits((value as Number).toDouble()))
            }
            is java.math.BigInteger -> {
                stream.write(BIGINT.toInt()); writeBytes(stream, value.toString(16).toByteArray(StandardCharsets.UTF_8))
            }
            is CharSequence -> {
                stream.write(STRING.toInt()); writeBytes(stream, value.toString().toByteArray(StandardCharsets.UTF_8))
            }
            is ByteArray -> {
                stream.write(BYTE_ARRAY.toInt()); writeBytes(stream, value)
            }
            is IntArray -> {
                stream.write(INT_ARRAY.toInt()); writeSize(stream, value.size); writeAlignment(stream, 4)
                value.forEach { writeInt(stream, it) }
            }
            is LongArray -> {
                stream.write(LONG_ARRAY.toInt()); writeSize(stream, value.size); writeAlignment(stream, 8)
                value.forEach { writeLong(stream, it) }
            }
            is DoubleArray -> {
                stream.write(DOUBLE_ARRAY.toInt()); writeSize(stream, value.size); writeAlignment(stream, 8)
                value.forEach { writeLong(stream, java.lang.Double.doubleToLongBits(it)) }
            }
            is FloatArray -> {
                stream.write(FLOAT_ARRAY.toInt()); writeSize(stream, value.size); writeAlignment(stream, 4)
                value.forEach { writeInt(stream, java.lang.Float.floatToIntBits(it)) }
            }
            is List<*> -> {
                stream.write(LIST.toInt()); writeSize(stream, value.size)
                value.forEach { writeValue(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP.toInt()); writeSize(stream, value.size)
                value.forEach { (k, v) -> writeValue(stream, k); writeValue(stream, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    /**
     * These internal hooks are not in the library; they let StandardMethodCodec, which does not
     * subclass this codec, reach the protected writer and reader.
     */
    internal fun writeValueTo(stream: ByteArrayOutputStream, value: Any?) = writeValue(stream, value)

    internal fun readValueFrom(buffer: ByteBuffer): Any? = readValue(buffer)

    protected fun readValue(buffer: ByteBuffer): Any? {
        if (!buffer.hasRemaining()) throw IllegalArgumentException("Message corrupted")
        return readValueOfType(buffer.get(), buffer)
    }

    protected open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.int
        LONG -> buffer.long
        BIGINT -> java.math.BigInteger(String(readBytes(buffer), StandardCharsets.UTF_8), 16)
        DOUBLE -> {
            readAlignment(buffer, 8); buffer.double
        }
        STRING -> String(readBytes(buffer), StandardCharsets.UTF_8)
        BYTE_ARRAY -> readBytes(buffer)
        INT_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 4); IntArray(n) { buffer.int }
        }
        LONG_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 8); LongArray(n) { buffer.long }
        }
        DOUBLE_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 8); DoubleArray(n) { buffer.double }
        }
        FLOAT_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 4); FloatArray(n) { buffer.float }
        }
        LIST -> {
            val n = readSize(buffer); ArrayList<Any?>(n).apply { repeat(n) { add(readValue(buffer)) } }
        }
        MAP -> {
            val n = readSize(buffer); HashMap<Any?, Any?>().apply { repeat(n) { put(readValue(buffer), readValue(buffer)) } }
        }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    private class ExposedByteArrayOutputStream : ByteArrayOutputStream() {
        fun buffer(): ByteArray = buf
    }

    companion object {
        @JvmField val INSTANCE = StandardMessageCodec()
        private val LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN
        private const val NULL: Byte = 0
        private const val TRUE: Byte = 1
        private const val FALSE: Byte = 2
        private const val INT: Byte = 3
        private const val LONG: Byte = 4
        private const val BIGINT: Byte = 5
        private const val DOUBLE: Byte = 6
        private const val STRING: Byte = 7
        private const val BYTE_ARRAY: Byte = 8
        private const val INT_ARRAY: Byte = 9
        private const val LONG_ARRAY: Byte = 10
        private const val DOUBLE_ARRAY: Byte = 11
        private const val LIST: Byte = 12
        private const val MAP: Byte = 13
        private const val FLOAT_ARRAY: Byte = 14

        @JvmStatic protected fun writeSize(stream: ByteArrayOutputStream, value: Int) {
            when {
                value < 254 -> stream.write(value)
                value <= 0xffff -> {
                    stream.write(254); writeChar(stream, value)
                }
                else -> {
                    stream.write(255); writeInt(stream, value)
                }
            }
        }

        @JvmStatic protected fun writeChar(stream: ByteArrayOutputStream, value: Int) {
            if (LITTLE_ENDIAN) {
                stream.write(value); stream.write(value ushr 8)
            } else {
                stream.write(value ushr 8); stream.write(value)
            }
        }

        @JvmStatic protected fun writeInt(stream: ByteArrayOutputStream, value: Int) {
            val order = if (LITTLE_ENDIAN) listOf(0, 8, 16, 24) else listOf(24, 16, 8, 0)
            order.forEach { stream.write(value ushr it) }
        }

        @JvmStatic protected fun writeLong(stream: ByteArrayOutputStream, value: Long) {
            val order = if (LITTLE_ENDIAN) (0..56 step 8).toList() else (56 downTo 0 step 8).toList()
            order.forEach { stream.write((value ushr it).toInt()) }
        }

        @JvmStatic protected fun writeBytes(stream: ByteArrayOutputStream, bytes: ByteArray) {
            writeSize(stream, bytes.size); stream.write(bytes, 0, bytes.size)
        }

        @JvmStatic protected fun writeAlignment(stream: ByteArrayOutputStream, alignment: Int) {
            val mod = stream.size() % alignment
            if (mod != 0) repeat(alignment - mod) { stream.write(0) }
        }

        @JvmStatic protected fun readSize(buffer: ByteBuffer): Int {
            if (!buffer.hasRemaining()) throw IllegalArgumentException("Message corrupted")
            return when (val value = buffer.get().toInt() and 0xff) {
                254 -> buffer.char.code
                255 -> buffer.int
                else -> value
            }
        }

        @JvmStatic protected fun readBytes(buffer: ByteBuffer): ByteArray =
            ByteArray(readSize(buffer)).also { buffer.get(it) }

        @JvmStatic protected fun readAlignment(buffer: ByteBuffer, alignment: Int) {
            val mod = buffer.position() % alignment
            if (mod != 0) buffer.position(buffer.position() + alignment - mod)
        }
    }
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /**
     * Unlike the library's MethodCall, argument and hasArgument below give null and false when
     * arguments is not a map, where the library throws ClassCastException, and a JSONObject
     * argument is not read by key.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> arguments(): T? = arguments as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?

    fun hasArgument(key: String): Boolean = (arguments as? Map<*, *>)?.containsKey(key) == true
}

class FlutterException(val code: String, message: String?, val details: Any?) : RuntimeException(message)

interface MethodCodec {
    fun encodeMethodCall(methodCall: MethodCall): ByteBuffer
    fun decodeMethodCall(methodCall: ByteBuffer): MethodCall
    fun encodeSuccessEnvelope(result: Any?): ByteBuffer
    fun encodeErrorEnvelope(errorCode: String, errorMessage: String?, errorDetails: Any?): ByteBuffer
    fun decodeEnvelope(envelope: ByteBuffer): Any?
}

/** A method call is its name then its arguments; a reply is 0 then the result, or 1 then code, message, details. */
class StandardMethodCodec(private val messageCodec: StandardMessageCodec) : MethodCodec {
    private fun encode(vararg items: Any?, error: Boolean? = null): ByteBuffer {
        val stream = ByteArrayOutputStream()
        if (error != null) stream.write(if (error) 1 else 0)
        items.forEach { messageCodec.writeValueTo(stream, it) }
        val bytes = stream.toByteArray()
        return ByteBuffer.allocateDirect(bytes.size).put(bytes)
    }

    override fun encodeMethodCall(methodCall: MethodCall) = encode(methodCall.method, methodCall.arguments)

    override fun decodeMethodCall(methodCall: ByteBuffer): MethodCall {
        methodCall.order(ByteOrder.nativeOrder())
        val method = messageCodec.readValueFrom(methodCall)
        val arguments = messageCodec.readValueFrom(methodCall)
        if (method is String && !methodCall.hasRemaining()) return MethodCall(method, arguments)
        throw IllegalArgumentException("Method call corrupted")
    }

    override fun encodeSuccessEnvelope(result: Any?) = encode(result, error = false)

    override fun encodeErrorEnvelope(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        encode(errorCode, errorMessage, errorDetails, error = true)

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        envelope.order(ByteOrder.nativeOrder())
        val flag = envelope.get().toInt()
        // Any flag other than 0 is taken as an error envelope, and bytes left after a success
        // value go unchecked; the library throws IllegalArgumentException "Envelope corrupted" in
        // both cases and for a non-string code or message, where here the casts below throw
        // instead.
        if (flag == 0) return messageCodec.readValueFrom(envelope)
        val code = messageCodec.readValueFrom(envelope)
        val message = messageCodec.readValueFrom(envelope)
        val details = messageCodec.readValueFrom(envelope)
        throw FlutterException(code as String, message as String?, details)
    }

    companion object {
        @JvmField val INSTANCE = StandardMethodCodec(StandardMessageCodec.INSTANCE)
    }
}

class MethodChannel @JvmOverloads constructor(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MethodCodec = StandardMethodCodec.INSTANCE,
) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    init {
        ChannelCodecs.method[name] = codec
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, codec.encodeMethodCall(MethodCall(method, arguments)), callback?.let { cb ->
            BinaryMessenger.BinaryReply { reply ->
                if (reply == null) cb.notImplemented()
                else try {
                    cb.success(codec.decodeEnvelope(reply))
                } catch (e: FlutterException) {
                    cb.error(e.code, e.message, e.details)
                }
            }
        })
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val call = codec.decodeMethodCall(message!!)
                try {
                    h.onMethodCall(call, object : Result {
                        override fun success(result: Any?) = reply.reply(codec.encodeSuccessEnvelope(result))
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
                        override fun notImplemented() = reply.reply(null)
                    })
                } catch (e: RuntimeException) {
                    // The library's handler replies with an error envelope that also carries the
                    // exception's stack trace; this one sends only the message, with null details.
                    reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
                }
            }
        })
    }
}
