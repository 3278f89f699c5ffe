// Stand-in for an obfuscated library package, j: the function interface the R8-merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName")

package j

interface a_2 {
    fun apply(response: Any?): Any?
}
