// Stand-in for the Mintegral SDK's com.mbridge.msdk.foundation.tools: its log call.
@file:Suppress("unused")

package com.mbridge.msdk.foundation.tools

class af {
    companion object {
        @JvmStatic
        fun a(tag: String, message: String) {
        }
    }
}
