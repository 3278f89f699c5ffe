// Stand-in for WorkManager's androidx.work.impl: the call with a future that the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package androidx.work.impl

import com.google.common.util.concurrent.ListenableFuture

class Y_2 {
    companion object {
        @JvmStatic
        fun a(owner: Y_2, future: ListenableFuture<*>) {}
    }
}
