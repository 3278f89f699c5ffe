package app.network

import com.mellalix.im.kit.proto.BaseRequest
import kotlinx.serialization.Serializable

/**
 * One request frame on the socket: [type] names the request class, [data] is its ProtoBuf body.
 */
@Serializable
data class TunnelReqPacket(val baseRequest: BaseRequest, val type: String, val data: ByteArray)
