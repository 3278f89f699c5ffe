// Stand-in for an obfuscated Firebase component package, t4: a provider and the callback the merged callbacks implement.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package t4

class b_2

class a_2 {
    interface a_3 {
        fun e(provider: b_2)
    }
}
