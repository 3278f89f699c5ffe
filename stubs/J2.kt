// Stand-in for an obfuscated ExoPlayer package, J2: the static call ConnectStateCallback makes (gives nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package J2

class j_2 {
    companion object {
        @JvmStatic
        fun d(owner: j_2, value: D2.u_2): Any? = null
    }
}
