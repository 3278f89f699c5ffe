// Stand-in for an obfuscated SDK file task (Z1) that ChannelCallback completes: it is given a value and a file, and hands out no follow-up task.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package Z1

import java.io.File

class b_2

class c_2 {
    class b_2 {
        fun i(value: Z1.b_2) {}

        fun k(file: File) {}

        companion object {
            @JvmStatic
            fun a(task: b_2): Runnable? = null
        }
    }
}
