/*
 * Converts tunnel packets to and from WebSocket frames with kotlinx ProtoBuf. encode serializes a
 * TunnelReqPacket through ktor's converter, with explicit TypeInfo built from typeOf; decode reads
 * the frame's bytes as a TunnelRespPacket, so outgoing and incoming frames use different types.
 */
package app.network

import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.util.reflect.TypeInfo
import io.ktor.websocket.Frame
import kotlinx.serialization.protobuf.ProtoBuf
import kotlin.reflect.typeOf

object WebSocketConverter : WebsocketCodec<TunnelReqPacket> {
  val protoBufConverter = KotlinxWebsocketSerializationConverter(ProtoBuf)

  @OptIn(ExperimentalStdlibApi::class)
  override suspend fun encode(value: TunnelReqPacket): Frame {
    val type = typeOf<TunnelReqPacket>()
    return protoBufConverter.serialize(
      Charsets.UTF_8,
      TypeInfo(TunnelReqPacket::class, type),
      value,
    )
  }

  override fun decode(frame: Frame): Any {
    return ProtoBuf.decodeFromByteArray(TunnelRespPacket.serializer(), frame.data)
  }
}
