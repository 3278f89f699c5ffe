// Stand-in for ExoPlayer 2's DRM event dispatch (com.google.android.exoplayer2.drm, obfuscated h_2): a listener entry and the call that ArgDispatchRunnable makes with it (does nothing).
@file:Suppress("unused", "ClassName")

package com.google.android.exoplayer2.drm

open class h_2 {
    class a_2(@JvmField val a: Int, @JvmField val b: Any?)

    open fun A(first: Int, second: Any?) {}
}
