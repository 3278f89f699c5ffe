package app.network

import com.mellalix.im.kit.proto.BaseResponse
import kotlinx.serialization.Serializable

/**
 * One frame from the server: a response ([type] names the response class) or a push (its qualified
 * name); [data] is the ProtoBuf body.
 */
@Serializable
data class TunnelRespPacket(val baseResponse: BaseResponse, val type: String, val data: ByteArray)
