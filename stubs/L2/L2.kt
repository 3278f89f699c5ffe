// Stand-in for an obfuscated library package, L2: the task interface the R8-merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName")

package L2

class b_2 {
    interface a_2 {
        fun execute(): Any?
    }
}
