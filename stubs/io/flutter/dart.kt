// Stand-in for the Flutter engine's Android embedding, io.flutter.embedding.engine.dart: the messenger between the platform side and Dart.
@file:Suppress("unused")

package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap

/**
 * Messages cross as copies, read from position 0, as the engine hands them over. Platform handlers
 * run on the thread that delivers Dart's message; what the platform sends goes to [dartSide], or
 * gets a null reply when no Dart handler listens.
 */
class DartExecutor : BinaryMessenger {
    private val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /** Dart's end of the channels: gets every message the platform side sends. */
    @Volatile var dartSide: ((channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) -> Unit)? = null

    val binaryMessenger: BinaryMessenger get() = this

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        val reply = BinaryMessenger.BinaryReply { callback?.reply(copy(it)) }
        dartSide?.invoke(channel, copy(message), reply) ?: reply.reply(null)
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** What the engine does with a message from Dart: the platform handler answers, or the reply is null. */
    fun handleMessageFromDart(channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        val handler = handlers[channel] ?: return reply.reply(null)
        handler.onMessage(copy(message)) { reply.reply(copy(it)) }
    }

    private fun copy(message: ByteBuffer?): ByteBuffer? {
        if (message == null) return null
        val source = message.duplicate()
        // An encoded message ends at its position; one already read from the start ends at its limit.
        if (source.position() != 0) source.flip()
        val bytes = ByteArray(source.remaining()).also { source.get(it) }
        return ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes).also { it.rewind() }
    }
}
