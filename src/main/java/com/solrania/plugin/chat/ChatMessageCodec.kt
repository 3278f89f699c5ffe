/*
 * Extends Flutter's standard codec with one-byte type tags for the chat model classes. Writing
 * emits a tag followed by the object's toList() form. Reading recognises five tags and rebuilds
 * the object from the decoded list. Any value without a tag falls through to the standard
 * encoding.
 */
package com.solrania.plugin.chat

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object ChatMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // Tags come back as signed bytes: the 128 that writeValue emits is read as -128, 129 as
        // -127, and so on up to 132 as -124; a payload that is not a list decodes to null.
        return when (type) {
            (-128).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    ChatSession.ChatSessionParser.fromList(it)
                }
            }
            (-127).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    // Fields 3 and 5 accept Int or Long because the standard codec sends integers
                    // that fit in 32 bits as Int; both cases are widened to Long.
                    IMKitConfig(it[0] as String, it[1] as String, it[2] as String, if (it[3] is Int) (it[3] as Int).toLong() else it[3] as Long, it[4] as String, if (it[5] is Int) (it[5] as Int).toLong() else it[5] as Long)
                }
            }
            (-126).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    IMMessage.fromList(it)
                }
            }
            (-125).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    IMMessage.fromList(it)
                }
            }
            (-124).toByte() -> {
                return (readValue(buffer) as? List<Any>)?.let {
                    IMMessage.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is ChatSession -> {
                stream.write(128)
                // The field list goes through this same writeValue, so nested chat types inside it
                // are tagged as well.
                writeValue(stream, value.toList())
            }
            is IMKitConfig -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is IMMessage -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is IMMessage -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            is IMMessage -> {
                stream.write(132)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
