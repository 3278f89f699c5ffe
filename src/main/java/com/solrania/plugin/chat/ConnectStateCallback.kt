package com.solrania.plugin.chat

import io.flutter.plugin.common.BasicMessageChannel

class ConnectStateCallback(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) :
    BasicMessageChannel.Reply<Any?>,
    com.facebook.internal.G_2.a_2,
    L2.b_2.a_2,
    F3.q_2.a_2 {
    /** Completes the callback in [target] from a reply on the channel named by [argument]. */
    override fun reply(reply: Any?) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Result<Unit>) -> Unit
        val channelName = argument as String
        // Same reply rules as ChannelCallback: one element is success, more is a ChatError,
        // anything else is a channel error.
        if (reply is List<*>) {
            if (reply.size > 1) {
                callback.invoke(
                    Result.failure(ChatError(reply[0] as String, reply[1] as String, reply[2] as String?))
                )
            } else {
                callback.invoke(Result.success(Unit))
            }
        } else {
            callback.invoke(Result.failure(ChatErrors.channelError(channelName)))
        }
    }

    override fun invoke(listener: Any?) {
        // Only kind 5 does work, passing target and argument to d on the listener; the other kinds
        // only cast listener.
        when (kind) {
            3 -> (listener as P2.b_2).let { e -> e.javaClass }
            4 -> (listener as P2.b_2).let { e -> e.javaClass }
            5 -> {
                val (key, value) =
                    (target as P2.b_2.a_2) to (argument as m3.o_2)
                (listener as P2.b_2).d(key, value)
            }
            6 -> (listener as P2.b_2).let { e -> e.javaClass }
            else -> (listener as P2.b_2).let { e -> e.javaClass }
        }
    }

    override fun execute(): Any? = J2.j_2.d(target as J2.j_2, argument as D2.u_2)
}
