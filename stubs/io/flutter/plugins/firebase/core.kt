// Stand-in for the FlutterFire core plugin's internals, io.flutter.plugins.firebase.core: the plugin registry and the core plugin's calls that the SDK glue makes (each does nothing).
@file:Suppress("unused", "ClassName")

package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.g_2

class FlutterFirebasePluginRegistry {
    companion object {
        @JvmStatic
        fun a(app: g_2, task: TaskCompletionSource<*>) {}
    }
}

class b_2 {
    companion object {
        /** The Firebase apps by name. */
        @JvmField
        val c = HashMap<String, Any>()

        @JvmStatic
        fun l(plugin: b_2, app: g_2, task: TaskCompletionSource<*>) {}
    }
}

class d_2 {
    class a_2 {
        companion object {
            @JvmStatic
            fun a(owner: a_2, message: Any?, reply: io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class b_2 {
        companion object {
            @JvmStatic
            fun b(owner: b_2, reply: io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>) {}

            @JvmStatic
            fun e(owner: b_2, reply: io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>) {}
        }
    }
}
