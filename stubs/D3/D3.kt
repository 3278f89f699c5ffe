// Stand-in for an obfuscated library package, D3: the group callback and its static helper the R8-merged callbacks use (plain: no items).
@file:Suppress("unused", "ClassName", "PackageName")

package D3

import m3.K_2

class h_2 {
    class c_2

    class g_2 {
        interface a_2 {
            fun d(index: Int, group: K_2, values: IntArray): List<*>
        }
    }

    companion object {
        @JvmStatic
        fun j(owner: c_2, ids: IntArray, index: Int, group: K_2, values: IntArray): List<*> = emptyList<Any?>()
    }
}
