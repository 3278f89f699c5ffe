// Stand-in for an obfuscated FlutterFire package, Y6: the Pigeon handler calls the merged callbacks make (each does nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package Y6

import io.flutter.plugin.common.BasicMessageChannel

class a_2 {
    class b_2 {
        companion object {
            @JvmStatic
            fun c(owner: b_2, reply: BasicMessageChannel.Reply<Any?>) {}

            @JvmStatic
            fun d(owner: b_2, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }
}
