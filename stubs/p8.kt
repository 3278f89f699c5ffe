// Stand-in for kotlinx-coroutines' concurrent linked list internals (obfuscated p8), which the library keeps private: a segment, and the marker of a closed list.
@file:Suppress("ClassName")

package p8

class y_2

class d_2 {
    companion object {
        private val closed = Any()

        @JvmStatic
        fun a(): Any = closed
    }
}
