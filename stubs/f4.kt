// Stand-in for the Facebook SDK's file order (obfuscated f4.a_2) that OrderingComparator uses: by name.
@file:Suppress("ClassName")

package f4

import java.io.File

class a_2 {
    companion object {
        @JvmStatic
        fun a(first: File, second: File): Int = first.name.compareTo(second.name)
    }
}
