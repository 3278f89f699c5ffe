// Stand-in for an obfuscated FlutterFire package, Z6: the Pigeon handler call TaggedCallback makes (does nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package Z6

import io.flutter.plugin.common.BasicMessageChannel

class a_2 {
    class c_2 {
        companion object {
            @JvmStatic
            fun b(owner: c_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }
}
