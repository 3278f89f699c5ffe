// Stand-in for an obfuscated library package, Z1: the download task the R8-merged callbacks hand a file to (plain: no follow-up task).
@file:Suppress("unused", "ClassName", "PackageName")

package Z1

import java.io.File

class b_2

class c_2 {
    open class b_2 {
        var source: Z1.b_2? = null
        var file: File? = null

        fun i(source: Z1.b_2) {
            this.source = source
        }

        fun k(file: File) {
            this.file = file
        }

        companion object {
            @JvmStatic
            fun a(task: b_2): Runnable? = null
        }
    }
}
