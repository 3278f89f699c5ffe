// Stand-in for the Facebook SDK's obfuscated internals, com.facebook.internal: the callback interface the R8-merged callbacks implement.
@file:Suppress("unused", "ClassName")

package com.facebook.internal

class G_2 {
    interface a_2 {
        fun invoke(p0: Any?)
    }
}
