// Stand-in for the FlutterFire Crashlytics plugin's internals, io.flutter.plugins.firebase.crashlytics: the plugin calls that the SDK glue makes (each does nothing).
@file:Suppress("unused", "ClassName")

package io.flutter.plugins.firebase.crashlytics

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.g_2

class i_2 {
    companion object {
        @JvmStatic
        fun b(plugin: i_2, arguments: Map<*, *>, task: TaskCompletionSource<*>) {}

        @JvmStatic
        fun e(plugin: i_2, task: TaskCompletionSource<*>, app: g_2) {}
    }
}
