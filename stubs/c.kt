// Stand-in for an obfuscated activity-result callback (c.a_2) that TaggedCallback implements.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package c

interface a_2 {
    fun b(result: Any?)
}
