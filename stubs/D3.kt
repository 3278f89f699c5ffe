// Stand-in for an obfuscated ExoPlayer package, D3 (track selection): the track-info factory ChannelCallback implements and the static call it makes (no tracks).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package D3

class h_2 {
    class c_2

    class g_2 {
        interface a_2 {
            fun d(index: Int, group: m3.K_2, values: IntArray): List<*>
        }
    }

    companion object {
        @JvmStatic
        fun j(parameters: c_2, support: IntArray, index: Int, group: m3.K_2, values: IntArray): List<*> = emptyList<Any>()
    }
}
