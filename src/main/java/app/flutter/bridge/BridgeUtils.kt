/*
 * Holds shared helpers: the error wrapper the handler adapters use for failure replies, some
 * attribute id arrays, and walkers over linked a_2 nodes.
 */
package app.flutter.bridge

import H7.a_2
import io.ktor.utils.io.pool.ObjectPool
import android.util.Log

object BridgeUtils {
    // Styleable attribute id arrays.
    @JvmField
    val colorAttrs = intArrayOf(
        android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, 2130968661, 2130968809
    )

    @JvmField
    val customAttrs = intArrayOf(
        2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786
    )

    @JvmField
    val fontAttrs = intArrayOf(
        android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
        android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130968778, 2130968787, 2130968788,
        2130968789, 2130968956
    )

    /**
     * A BridgeError yields [null, null, null]. Any other throwable yields its simple class name,
     * its toString, and its cause plus stack trace. Errors are always three-element lists, unlike
     * one-element success replies.
     */
    fun wrapError(exception: Throwable): List<Any?> {
        return if (exception is BridgeError) {
            listOf<Any?>(
                null, exception.message, null
            )
        } else {
            listOf<Any?>(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
            )
        }
    }



    /**
     * Follows w() until it returns null and returns the last node reached.
     */
    fun a_2.root(): a_2 {
        var b = this
        while (true) {
            b = b.w() ?: return b
        }
    }

    fun a_2?.recycleChain(pool: ObjectPool<a_2>) {
        var b = this
        while (b != null) {
            // The next link is read before z(pool), so the loop never reads from a node after
            // handing it to the pool; a null receiver does nothing.
            val n = b.v()
            b.z(pool)
            b = n
        }
    }

    val a_2.remainingLength: Long
        get() {
            var b: a_2? = this
            var len = 0L
            while (b != null) {
                // Sums j() minus h() over this node and every node reached through w(); nodes
                // giving 3 and 5 add up to 8.
                len += (b.j() - b.h())
                b = b.w()
            }
            return len
        }
}
