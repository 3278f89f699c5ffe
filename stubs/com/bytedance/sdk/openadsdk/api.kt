// Stand-in for the Pangle SDK's com.bytedance.sdk.openadsdk.api: an ad request and its extra info.
package com.bytedance.sdk.openadsdk.api

open class PAGRequest {
    var extraInfo: MutableMap<String, Any>? = null
}
