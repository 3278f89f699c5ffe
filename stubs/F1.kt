// Stand-in for an obfuscated plugin host API (F1.c_2) whose call PigeonCallback kind 2 answers (it gives nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package F1

open class c_2 {
    open fun b(number: Long, first: String, second: String, third: String): Any? = null
}
