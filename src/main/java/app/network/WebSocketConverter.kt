package app.network

import f8.javaType
import io.ktor.websocket.Frame
import kotlin.reflect.typeOf

object WebSocketConverter : WebsocketCodec<TunnelReqPacket> {
  val jsonConverter = w7.e_2(J8.a_2.c)

  @OptIn(ExperimentalStdlibApi::class)
  override suspend fun encode(value: TunnelReqPacket): Frame {
    // Encode uses the request type, but decode always parses frames as TunnelRespPacket.
    val type = typeOf<TunnelReqPacket>()
    return jsonConverter.b(
      D7.a_2(type.javaType, TunnelReqPacket::class, type),
      value,
    )
  }

  override fun decode(frame: Frame): Any {
    return J8.a_2.c.d(TunnelRespPacket.serializer(), frame.data)
  }
}
