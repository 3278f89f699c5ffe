// Stand-in for the Facebook SDK's com.facebook: the access token's refresh callback and the Graph request callback that the SDK glue names.
@file:Suppress("unused", "ClassName")

package com.facebook

import sdkcore.RequestResult

class AccessToken {
    interface a_2
}

class GraphRequest {
    /** Called with the answer to a Graph request. */
    fun interface b_2 {
        fun a(response: RequestResult)
    }
}
