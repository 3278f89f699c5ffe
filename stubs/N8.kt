// Stand-in for an obfuscated SDK callback type (N8.r_2.b_2) that PigeonCallback names.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package N8

class r_2 {
    interface b_2
}
