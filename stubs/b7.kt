// Stand-in for an obfuscated Flutter plugin package, b7 (a webview plugin's Pigeon API): its host API handlers, the replies they take, and two callback types, as the merged callbacks call them (each does nothing).
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package b7

import io.flutter.plugin.common.BasicMessageChannel

class O_2 {
    interface a_2
}

class n_2 {
    class e_2 {
        interface a_2<T> {
            fun b(value: T)
        }
    }

    class j_2 {
        interface a_2<T> {
            fun b(value: T)
        }
    }

    class s_2 {
        interface a_2<T> {
            fun b(value: T)
        }
    }

    class H_2 {
        interface a_2<T> {
            fun b(value: T)
        }
    }

    class w_2 {
        interface a_2<T>
    }

    /**
     * These handlers ignore the message and never call reply, so the Dart side gets no answer; a
     * Pigeon-generated handler always replies, with a result or a wrapped error.
     */
    class b_2 {
        companion object {
            @JvmStatic
            fun a(owner: b_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
            @JvmStatic
            fun d(owner: b_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class f_2 {
        companion object {
            @JvmStatic
            fun a(owner: f_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class k {
        companion object {
            @JvmStatic
            fun a(owner: k, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class n_3 {
        companion object {
            @JvmStatic
            fun c(owner: n_3, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class t_2 {
        companion object {
            @JvmStatic
            fun a(owner: t_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class y_2 {
        companion object {
            @JvmStatic
            fun b(owner: y_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class D_2 {
        companion object {
            @JvmStatic
            fun a(owner: D_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }

    class m_2 {
        companion object {
            @JvmStatic
            fun a(owner: m_2, message: Any?, reply: BasicMessageChannel.Reply<Any?>) {}
        }
    }
}
