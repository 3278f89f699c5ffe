package ad.mediation

import android.graphics.RectF
import android.os.Bundle
import android.view.View
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BridgeUtils : e9.a_2, v8.a_2 {

    override fun a(name: String?): e9.b_2 = org.slf4j.helpers.b_2.a

    companion object {
        @JvmField
        var sharedState: s5.c_2? = null

        /**
         * Copies each event into a Bundle under "event_type" and "event_timestamp", keeping list
         * order; an empty list gives an empty list.
         */
        @JvmStatic
        fun toBundles(list: ArrayList<com.google.android.play.integrity.internal.q_2>): ArrayList<Bundle> {
            val bundles = ArrayList<Bundle>()
            for (event in list) {
                val bundle = Bundle()
                bundle.putInt("event_type", event.a())
                bundle.putLong("event_timestamp", event.b())
                bundles.add(bundle)
            }
            return bundles
        }

        /**
         * Used when a channel reply is not a list; details is an empty string.
         */
        @JvmStatic
        fun createConnectionError(channelName: String): ChannelException {
            return ChannelException(
                "channel-error",
                "Unable to establish connection on channel: '$channelName'.",
                ""
            )
        }

        /** Throws an [AssertionError] with [message] when [value] is null or true. */
        @JvmStatic
        fun assertFalse(value: Boolean?, message: String) {
            if (value == null || value) {
                throw AssertionError(message)
            }
        }

        /** Returns the four corners of [rect] as x/y pairs, clockwise from the top left. */
        @JvmStatic
        fun cornersOf(rect: RectF): FloatArray {
            return floatArrayOf(
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom
            )
        }

        /**
         * Stores owner as a view tag under a fixed id; passing null sets that tag to null.
         */
        @JvmStatic
        fun View.setLifecycleTag(owner: androidx.lifecycle.r_2?) {
            setTag(2131362471, owner)
        }

        /** Returns the bounds of the x/y pairs in [corners], each rounded to one decimal. */
        @JvmStatic
        fun boundsOf(corners: FloatArray): RectF {
            // Starts inverted so the first point sets every edge. With no points, sort turns this
            // into negative to positive infinity on both axes.
            val bounds = RectF(
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
            )
            // Reads x/y pairs; a trailing odd value is ignored.
            for (i in 1 until corners.size step 2) {
                // Rounds to one decimal, e.g. 3.06 becomes 3.1 and 1.04 becomes 1.0.
                val x = Math.round(corners[i - 1] * 10.0f) / 10.0f
                val y = Math.round(corners[i] * 10.0f) / 10.0f
                bounds.left = if (x < bounds.left) x else bounds.left
                bounds.top = if (y < bounds.top) y else bounds.top
                bounds.right = if (x > bounds.right) x else bounds.right
                bounds.bottom = if (y > bounds.bottom) y else bounds.bottom
            }
            // Swaps edges where needed so left <= right and top <= bottom.
            bounds.sort()
            return bounds
        }

        /** Yields the current coroutine, running the unconfined event loop in place when needed. */
        @JvmStatic
        suspend fun yieldNow(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ continuation ->
            val context = continuation.context
            k8.y0_2.d(context)
            // Without a dispatched wrapper the coroutine continues at once without suspending.
            val dispatched = continuation.intercepted() as? p8.i_2<*> ?: return@sc Unit
            if (dispatched.d.O(context)) {
                dispatched.g = Unit
                dispatched.c = 1
                dispatched.d.K(context, dispatched)
            } else {
                // The added context element lets the dispatcher flag, through yieldContext.b, that
                // the task must be run here instead.
                val yieldContext = k8.b1_2()
                val yieldingContext = context + yieldContext
                dispatched.g = Unit
                dispatched.c = 1
                dispatched.d.K(yieldingContext, dispatched)
                if (yieldContext.b) {
                    val eventLoop = k8.R0_2.b()
                    // H0 true means nothing is run here and the coroutine continues without
                    // suspending.
                    val suspended = if (eventLoop.H0()) {
                        false
                    } else if (eventLoop.C0()) {
                        dispatched.g = Unit
                        dispatched.c = 1
                        eventLoop.k0(dispatched)
                        true
                    } else {
                        // v0(true) is always undone by b0(true) in finally, even when the task
                        // throws.
                        eventLoop.v0(true)
                        try {
                            dispatched.run()
                            // Keeps calling P0 until it returns false.
                            while (eventLoop.P0()) {
                            }
                        } catch (e: Throwable) {
                            // A throw from the task goes to dispatched.f instead of out of this
                            // function.
                            dispatched.f(e, null)
                        } finally {
                            eventLoop.b0(true)
                        }
                        false
                    }
                    // Suspends only when the task was queued on the event loop with k0.
                    return@sc if (suspended) COROUTINE_SUSPENDED else Unit
                }
            }
            // Every other dispatch path reports suspension, with Unit stored as the value to
            // resume with.
            COROUTINE_SUSPENDED
        }
    }
}
