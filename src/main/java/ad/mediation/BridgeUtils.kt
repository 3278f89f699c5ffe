@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package ad.mediation

import android.graphics.RectF
import android.os.Bundle
import android.view.View
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.YieldContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import org.slf4j.helpers.NOPLogger

class BridgeUtils : ILoggerFactory, Clock {

    override fun getLogger(name: String?): Logger = NOPLogger.NOP_LOGGER

    override fun now(): Instant = Clock.System.now()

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
        fun View.setLifecycleTag(owner: androidx.lifecycle.LifecycleOwner?) {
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
            context.ensureActive()
            // Without a dispatched wrapper the coroutine continues at once without suspending.
            val dispatched = continuation.intercepted() as? DispatchedContinuation<*> ?: return@sc Unit
            if (dispatched.dispatcher.isDispatchNeeded(context)) {
                dispatched._state = Unit
                dispatched.resumeMode = 1
                dispatched.dispatcher.dispatchYield(context, dispatched)
            } else {
                // The added context element lets the dispatcher flag, through yieldContext.dispatcherWasUnconfined, that
                // the task must be run here instead.
                val yieldContext = YieldContext()
                val yieldingContext = context + yieldContext
                dispatched._state = Unit
                dispatched.resumeMode = 1
                dispatched.dispatcher.dispatchYield(yieldingContext, dispatched)
                if (yieldContext.dispatcherWasUnconfined) {
                    val eventLoop = ThreadLocalEventLoop.eventLoop
                    // An empty unconfined queue means nothing is run here and the coroutine continues without
                    // suspending.
                    val suspended = if (eventLoop.isUnconfinedQueueEmpty) {
                        false
                    } else if (eventLoop.isUnconfinedLoopActive) {
                        dispatched._state = Unit
                        dispatched.resumeMode = 1
                        eventLoop.dispatchUnconfined(dispatched)
                        true
                    } else {
                        // incrementUseCount(true) is always undone by decrementUseCount(true) in finally, even when the task
                        // throws.
                        eventLoop.incrementUseCount(true)
                        try {
                            dispatched.run()
                            // Keeps calling processUnconfinedEvent until it returns false.
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (e: Throwable) {
                            // A throw from the task goes to dispatched.handleFatalException instead of out of this
                            // function.
                            dispatched.handleFatalException(e)
                        } finally {
                            eventLoop.decrementUseCount(true)
                        }
                        false
                    }
                    // Suspends only when the task was queued on the event loop with dispatchUnconfined.
                    return@sc if (suspended) COROUTINE_SUSPENDED else Unit
                }
            }
            // Every other dispatch path reports suspension, with Unit stored as the value to
            // resume with.
            COROUTINE_SUSPENDED
        }
    }
}
