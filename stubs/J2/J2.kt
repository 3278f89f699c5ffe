// Stand-in for an obfuscated library package, J2: the task owner and its static run step the R8-merged callbacks call (plain: no result).
@file:Suppress("unused", "ClassName", "PackageName")

package J2

import D2.u_2

class j_2 {
    companion object {
        @JvmStatic
        fun d(owner: j_2, task: u_2): Any? = null
    }
}
