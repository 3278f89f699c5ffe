/*
 * Declares a suspending handler turning a TunnelRespPacket into a result or null.
 */
package app.network

interface MessageHandler<T> {
  suspend fun handle(message: TunnelRespPacket): T?
}
