// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): keeps the log lines it is given.
package com.google.firebase.crashlytics

import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {
    val lines = CopyOnWriteArrayList<String>()

    fun log(message: String) {
        lines += message
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
