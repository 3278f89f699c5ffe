// Stand-in for the Pangle SDK's com.bytedance.sdk.openadsdk.api.init: its start state (not started here) and the child-directed setting.
@file:Suppress("unused")

package com.bytedance.sdk.openadsdk.api.init

class PAGSdk {
    companion object {
        @JvmStatic
        fun isInitSuccess(): Boolean = false
    }
}

class PAGConfig {
    companion object {
        @JvmStatic
        fun setChildDirected(childDirected: Int) {}
    }
}
