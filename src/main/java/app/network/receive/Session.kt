package app.network.receive

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession

/**
 * An open socket to one access point.
 */
typealias Session = DefaultClientWebSocketSession
