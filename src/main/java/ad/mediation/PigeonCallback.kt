/*
 * Implements many single-method callback interfaces in one class, casting target to whatever the
 * called method needs. onMessage and reply branch on kind, while the other overrides ignore kind
 * and cast target directly. A target that does not match its kind or interface fails with
 * ClassCastException only when the method runs, so whoever creates the instance must pair them
 * correctly.
 */
package ad.mediation

import android.view.View
import android.webkit.JsResult
import app.flutter.bridge.BridgeUtils.wrapError
import app.gamecenter.GameCenterApi
import com.facebook.login.LoginClient
import com.tapjoy.TJTaskHandler
import com.tapjoy.TapjoyConnectCore
import com.vungle.ads.K_2
import io.flutter.plugin.common.BasicMessageChannel
import java.util.concurrent.ExecutionException

/** Shared callback that dispatches on [kind] to the handler created for [target]. */
class PigeonCallback(@JvmField val target: Any?, @JvmField val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?>,
    LoginClient.c_2,
    L2.b_2.a_2,
    t4.a_2.a_3,
    TJTaskHandler<Any?>,
    com.vungle.ads.internal.h_2.b_2,
    V6.a_2.a_3,
    BasicMessageChannel.Reply<Any?>,
    b7.n_2.w_2.a_2<Any?>,
    c7.d_2.b_2,
    N8.r_2.b_2 {

    /**
     * Blocks on future.get(). Success goes to result.a, and an ExecutionException is reported
     * through result.b using its cause's message.
     */
    override fun a(future: com.google.common.util.concurrent.ListenableFuture<Void?>) {
        val result = target as V6.e_2.e_3<Void?>
        try {
            result.a(future.get())
        } catch (e: ExecutionException) {
            val cause = e.cause
            result.b(V6.e_2.a_2("exception", cause?.message))
        } catch (e: InterruptedException) {
            result.b(V6.e_2.a_2("exception", e.message))
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up still see the interruption.
            Thread.currentThread().interrupt()
        }
    }

    override fun reply(value: Any?) {
        // Kinds 13, 14, 16 and 17 complete their target with null. Every other kind treats target
        // as a JsResult and confirms it.
        when (kind) {
            13 -> (target as b7.n_2.e_2.a_2<Void?>).b(null)
            14 -> (target as b7.n_2.j_2.a_2<Void?>).b(null)
            16 -> (target as b7.n_2.s_2.a_2<Void?>).b(null)
            17 -> (target as b7.n_2.H_2.a_2<Void?>).b(null)
            else -> (target as JsResult).confirm()
        }
    }

    /**
     * Returns true as soon as view is an instance of any class in target. An empty array gives
     * false.
     */
    override fun c(view: View): Boolean {
        val types = target as Array<Class<*>>
        for (type in types) {
            if (type.isInstance(view)) {
                return true
            }
        }
        return false
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            // Kind 0 unpacks widgetId, adUnitId and height. A small height can arrive as Int, so
            // it is widened to Long.
            0 -> {
                val api = target as PigeonBannerApi
                val args = message as List<Any?>
                val widgetIdArg = args[0] as String
                val unitIdArg = args[1] as String
                val heightArg = args[2].let { if (it is Int) it.toLong() else it as Long }
                // ResultReplier answers the channel later, whenever loadAd invokes it.
                api.loadAd(widgetIdArg, unitIdArg, heightArg, ResultReplier(reply))
            }
            1 -> GameCenterApi.handleSignIn(target as GameCenterApi, reply)
            2 -> {
                val api = target as F1.c_2
                val args = message as List<Any?>
                val firstText = args[0] as String
                val secondText = args[1] as String
                val thirdText = args[2] as String
                val number = args[3].let { if (it is Int) it.toLong() else it as Long }
                // The return value is wrapped in a one-element list. A throwable from b becomes
                // wrapError's list, so a reply is still sent.
                val wrapped: List<Any?> = try {
                    listOf(api.b(number, firstText, secondText, thirdText))
                } catch (e: Throwable) {
                    wrapError(e)
                }
                reply.reply(wrapped)
            }
            8 -> io.flutter.plugins.firebase.core.d_2.b_2.e(
                target as io.flutter.plugins.firebase.core.d_2.b_2,
                reply
            )
            11 -> Y6.a_2.b_2.d(target as Y6.a_2.b_2, reply)
            // Kind 12 and every unlisted kind pass message and reply to static helpers that take
            // target as their first argument.
            12 -> b7.n_2.b_2.a(target as b7.n_2.b_2, message, reply)
            else -> b7.n_2.m_2.a(target as b7.n_2.m_2, message, reply)
        }
    }

    override fun e(event: t4.b_2) {
        W3.a_2.a(target as W3.a_2, event)
    }

    override fun execute(): Any? {
        return (target as K2.c_2).d()
    }

    override fun onComplete(result: Any?) {
        TapjoyConnectCore.a(target as TapjoyConnectCore, result as String)
    }

    override fun onImpression(view: View) {
        K_2.c(target as K_2, view)
    }
}
