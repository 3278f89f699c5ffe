// Stand-in for an obfuscated library package, T1: the file callback the R8-merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName")

package T1

import java.io.File

class g_2 {
    interface a_2 {
        fun a(file: File)
    }
}
