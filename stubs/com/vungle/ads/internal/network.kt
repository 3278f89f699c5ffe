// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal.network: the client call the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal.network

class e_2 {
    companion object {
        @JvmStatic
        fun b(client: e_2, reason: String) {}
    }
}
