// Stand-in for an obfuscated library package, Y1: the listener callback the R8-merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName")

package Y1

class f_2 {
    interface a_2 {
        fun invoke(listener: Any?)
    }
}
