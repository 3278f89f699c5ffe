// Stand-in for an obfuscated FlutterFire package, V6: a Pigeon result with success (a) and error (b), its error type, and the future callback PigeonCallback implements.
@file:Suppress("unused", "ClassName", "PackageName", "FunctionName")

package V6

import com.google.common.util.concurrent.ListenableFuture

class a_2 {
    interface a_3 {
        fun a(future: ListenableFuture<Void?>)
    }
}

class e_2 {
    class a_2(val code: String, message: String?) : RuntimeException(message)

    interface e_3<T> {
        fun a(result: T)

        fun b(error: Throwable)
    }
}
