// Stand-in for Crashlytics' logger (obfuscated X3.e_2) and a component call (X3.h_2), as TaggedCallback makes them: the logger writes to the Android log.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package X3

import android.util.Log

class e_2 {
    fun b(message: String, error: Throwable?) {
        Log.d("FirebaseCrashlytics", message, error)
    }

    fun g(message: String, error: Throwable?) {
        Log.w("FirebaseCrashlytics", message, error)
    }

    companion object {
        private val logger = e_2()

        @JvmStatic
        fun d(): e_2 = logger
    }
}

class h_2 {
    companion object {
        @JvmStatic
        fun a(owner: m2.b_2, provider: t4.b_2) {}
    }
}
