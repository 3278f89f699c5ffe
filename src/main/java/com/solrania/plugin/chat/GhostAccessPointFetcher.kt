/*
 * Fetches websocket access points from a register endpoint and turns each returned host into a
 * connection config that shares the response's token.
 */
package com.solrania.plugin.chat

import app.api.ApiClient
import app.api.ApiRequest
import app.network.RegisterConfig
import app.network.ServerData
import app.network.AccessPointFetcher
import app.network.WebsocketConfig
import com.solrania.MainApplication
import kotlinx.serialization.json.Json

class GhostAccessPointFetcher : AccessPointFetcher {
    override suspend fun fetchAccessPoints(config: RegisterConfig): List<WebsocketConfig> {
        val websocketUrls = mutableListOf<WebsocketConfig>()
        // If building or sending the request fails, there is no response and an empty list is
        // returned. A body that fails to decode still throws, because the decode step sits outside
        // runCatching.
        runCatching {
            val url = MainApplication.setting("im_register_base") + config.registerUrl
            val requestId = System.currentTimeMillis().toString()
            ApiClient.send(ApiRequest(url, mapOf("request_id" to requestId)))
        }.getOrNull()?.body()?.let { data ->
            val serverData = Json.decodeFromString<ServerData>(data)
            serverData.wsUrls.forEach { host ->
                val wsUrl = "wss://$host/ws/connect"
                val token = serverData.token
                websocketUrls += WebsocketConfig(wsUrl, token)
            }
        }
        return websocketUrls
    }
}
