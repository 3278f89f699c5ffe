// Stand-in for the datatransport runtime's critical section (obfuscated L2.b_2.a_2) that the merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package L2

class b_2 {
    interface a_2 {
        fun execute(): Any?
    }
}
