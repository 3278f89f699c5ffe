// Stand-in for the IM register endpoint: its answer names the websocket of ImServer.
package server

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** `{"token", "ws_addr_list": ["127.0.0.1:<port>"]}`: a fresh token and the socket's one access point. */
fun AppServer.imEndpoints() {
    endpoint("/api/im/register") {
        buildJsonObject {
            put("token", ImServer.issueToken())
            putJsonArray("ws_addr_list") { add("127.0.0.1:${ImServer.port}") }
        }
    }
}
