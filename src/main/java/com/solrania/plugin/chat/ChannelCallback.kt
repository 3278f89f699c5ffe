package com.solrania.plugin.chat

import android.app.Activity
import com.applovin.impl.c0_2
import com.applovin.impl.hc
import com.applovin.impl.r0_2
import com.applovin.impl.s0_2
import com.applovin.impl.sdk.ad.AppLovinAdImpl
import com.applovin.impl.tl
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import io.flutter.plugin.common.BasicMessageChannel
import java.io.File

/**
 * Shared callback object; [kind] selects the behaviour where one interface method serves several uses.
 */
class ChannelCallback(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) :
    BasicMessageChannel.Reply<Any?>,
    com.applovin.impl.r_2.b_2,
    hc.a_2,
    j.a_2,
    T1.g_2.a_2,
    Y1.f_2.a_2,
    F3.q_2.a_2,
    D3.h_2.g_2.a_2 {

    /**
     * Fixes kind to 3; the parameters arrive as (argument, target), the reverse of the primary
     * constructor's order.
     */
    constructor(argument: String, target: String) : this(3, target, argument)

    /**
     * Gives target the b value and then the file before running the task it returns; no task is
     * run when that is null.
     */
    override fun a(file: File) {
        val slave = target as Z1.c_2.b_2
        val b = argument as Z1.b_2
        slave.i(b)
        slave.k(file)
        Z1.c_2.b_2.a(slave)?.run()
    }

    /** Completes the callback in [target] from a reply on the channel named by [argument]. */
    override fun reply(reply: Any?) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Result<Unit>) -> Unit
        val channelName = argument as String
        // A one-element list means success. A longer list carries code, message and details for a
        // ChatError. Any other reply, null included, becomes a channel error naming
        // channelName.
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
        // Kinds 6 to 8 only cast listener, so a wrong type throws ClassCastException; every other
        // kind passes argument to it.
        when (kind) {
            6, 7, 8 -> (listener as P2.b_2).javaClass
            else -> {
                val data = argument as G3.l_2
                (listener as P2.b_2).a(data)
                data.a
            }
        }
    }

    override fun a(activity: Activity) {
        c0_2.b(
            target as com.applovin.impl.z,
            argument as com.applovin.impl.sdk.j_2,
            activity as MaxDebuggerAdUnitDetailActivity
        )
    }

    override fun a(result: Any?) {
        r0_2.p(target as s0_2.a_2, argument as String, result as s0_2)
    }

    override fun apply(response: Any?): Any? =
        AppLovinAdImpl.b(argument as String, target as String, response as tl)

    override fun d(index: Int, group: m3.K_2, values: IntArray): List<*> =
        D3.h_2.j(target as D3.h_2.c_2, argument as IntArray, index, group, values)
}
