// Stand-in for the FlutterFire messaging plugin's internals (io.flutter.plugins.firebase.messaging, obfuscated d_2): the call TaggedCallback makes with a message (does nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package io.flutter.plugins.firebase.messaging

import com.google.firebase.messaging.RemoteMessage

class d_2 {
    companion object {
        @JvmStatic
        fun f(plugin: d_2, message: RemoteMessage) {}
    }
}
