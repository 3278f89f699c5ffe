// Stand-in for the Facebook SDK's settings (obfuscated package Q1): whether app events are logged by themselves (not until the app turns it on).
@file:Suppress("ClassName")

package Q1

class H_2 {
    companion object {
        @JvmStatic
        fun d(): Boolean = false
    }
}
