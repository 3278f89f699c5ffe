/*
 * Lists the connection lifecycle states, from idle through closed.
 */
package app.network.receive

enum class ConnectionState {
    idle,
    connecting,
    connected,
    disconnected,
    closed
}
