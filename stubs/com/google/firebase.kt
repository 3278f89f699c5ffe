// Stand-in for Firebase's app (obfuscated com.google.firebase.g_2): no app is set up here, so looking one up by name fails as Firebase does.
@file:Suppress("unused", "ClassName")

package com.google.firebase

class g_2 private constructor() {
    /** Turns automatic data collection on or off. */
    fun y(enabled: Boolean?) {}

    companion object {
        @JvmStatic
        fun o(name: String): g_2 = throw IllegalStateException("FirebaseApp with name $name doesn't exist. ")
    }
}
