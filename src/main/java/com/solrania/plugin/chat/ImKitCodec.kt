/*
 * Extends Flutter's standard codec with three custom types. Each is written as a one-byte tag
 * followed by its field list, and read back through the matching fromList or constructor.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object ImKitCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // Tags are read as signed bytes, so -128, -127 and -126 match the 128, 129 and 130 written
        // below.
        return when (type) {
            (-128).toByte() -> {
                // A payload that is not a list yields null instead of throwing.
                return (readValue(buffer) as? List<Any?>)?.let {
                    ChatSession.ChatSessionParser.fromList(it)
                }
            }
            (-127).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    Event(it[0] as String)
                }
            }
            (-126).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    IMMessage.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is ChatSession -> {
                // Tags above 127 stay clear of the type bytes the standard codec uses for its own
                // types.
                stream.write(128)
                writeValue(stream, value.toList())
            }
            is Event -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is IMMessage -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
