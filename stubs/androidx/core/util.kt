// Stand-in for AndroidX core's androidx.core.util: the Consumer callback.
package androidx.core.util

fun interface Consumer<T> {
    fun accept(t: T)
}
