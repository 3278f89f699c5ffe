// Stand-in for an obfuscated SDK callback type (Y1.f_2.a_2) that ChannelCallback names.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package Y1

class f_2 {
    interface a_2
}
