package storage

import app.db.ClientConfigurer
import app.network.receive.Session
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder

/**
 * The platform's HTTP client, with WebSockets and the ProtoBuf converter; it opens the IM socket.
 */
class Storage {
    @Suppress("UNCHECKED_CAST")
    private val client = HttpClient(ClientConfigurer(2) as HttpClientConfig<*>.() -> Unit)

    suspend fun startSession(block: (HttpRequestBuilder) -> Any?): Session = client.webSocketSession { block(this) }
}
