// Stand-in for an obfuscated logger that landed in androidx.activity (x_2): the viewability walker's error log, which drops the message.
@file:Suppress("unused", "ClassName")

package androidx.activity

class x_2 {
    companion object {
        @JvmStatic
        fun b(message: String, error: Exception) {}
    }
}
