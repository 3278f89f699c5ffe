// Stand-in for an obfuscated AppLovin function type (j.a_2) that ChannelCallback implements.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package j

interface a_2 {
    fun apply(response: Any?): Any?
}
