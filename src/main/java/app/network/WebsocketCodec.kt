/*
 * Turns values into socket frames, and frames into untyped objects.
 */
package app.network

import io.ktor.websocket.Frame

interface WebsocketCodec<T> {
  suspend fun encode(value: T): Frame

  fun decode(frame: Frame): Any
}
