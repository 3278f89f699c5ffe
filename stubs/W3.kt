// Stand-in for an obfuscated Crashlytics package, W3: the static call PigeonCallback makes (does nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package W3

class a_2 {
    companion object {
        @JvmStatic
        fun a(owner: a_2, provider: t4.b_2) {}
    }
}
