package com.solrania.plugin.chat

import kotlinx.serialization.json.Json

class GhostAccessPointFetcher : g6.d_2 {
    override suspend fun a(config: g6.i_2): List<g6.m_2> {
        val websocketUrls = mutableListOf<g6.m_2>()
        // A failure in the request step yields an empty list. A decode error below is not caught.
        runCatching {
            val url = A1.a_2.b() + config.b()
            val requestId = System.currentTimeMillis().toString()
            m6.g_2.c(m6.k(url, mapOf("request_id" to requestId)))
        }.getOrNull()?.b()?.let { data ->
            val serverData = Json.decodeFromString<g6.a_2>(data)
            serverData.c().forEach { host ->
                val wsUrl = "wss://$host/ws/connect"
                val token = serverData.b()
                websocketUrls += g6.m_2(wsUrl, token)
            }
        }
        return websocketUrls
    }
}
