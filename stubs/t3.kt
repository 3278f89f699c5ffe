// Stand-in for an obfuscated ExoPlayer package, t3 (text): the simple subtitle decoder base (f_2) and a decoded subtitle (g_2).
@file:Suppress("ClassName", "PackageName")

package t3

interface g_2

abstract class f_2 {
    protected abstract fun i(data: ByteArray, size: Int, reset: Boolean): g_2
}
