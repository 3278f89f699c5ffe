// Stand-in for the Vungle SDK's internals, com.vungle.ads.internal.downloader: the download call the SDK glue makes (does nothing).
@file:Suppress("unused", "ClassName")

package com.vungle.ads.internal.downloader

class a_2

class c_2

class b_2 {
    companion object {
        @JvmStatic
        fun a(downloader: b_2, pathResolver: c_2, callback: a_2) {}
    }
}
