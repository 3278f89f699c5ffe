// Stand-in for an obfuscated library package, F3: the listener callback the R8-merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName")

package F3

class q_2 {
    interface a_2 {
        fun invoke(p0: Any?)
    }
}
