package app.network

/**
 * One access point: the socket's url and the token it is opened with.
 */
data class WebsocketConfig(val url: String, val token: String)
