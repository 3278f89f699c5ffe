// Stand-in for ktor-io 2's chunk buffer (obfuscated H7.a_2), which ktor 3, the version the project builds with, no longer has: one chunk of a chain, with its next chunk (w; v detaches it), its read (h) and write (j) positions, and its release to a pool (z).
@file:Suppress("ClassName", "PackageName", "FunctionName")

package H7

import io.ktor.utils.io.pool.ObjectPool

class a_2(private var next: a_2?, private val readPosition: Int, private val writePosition: Int) {
    fun w(): a_2? = next

    fun v(): a_2? = next.also { next = null }

    fun z(pool: ObjectPool<a_2>) = pool.recycle(this)

    fun h(): Int = readPosition

    fun j(): Int = writePosition
}
