/*
 * Completes a waiting request's deferred with the response body, decoded by the ProtoBuf
 * converter. The body is wrapped as one final binary frame.
 */
package app.network.receive

import app.network.TunnelReqPacket
import app.network.TunnelRespPacket
import app.network.WebSocketConverter
import app.typeinfo.TypeInfo
import imkit.IMKit
import io.ktor.websocket.Frame
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * What [MessageResponseHandler] launches: decodes the response as [typeInfo] into [job].
 */
internal class ExecSendBlock(
    private val typeInfo: TypeInfo,
    private val response: TunnelRespPacket,
    private val job: CompletableDeferred<Any?>,
    private val request: TunnelReqPacket,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Ktor's TypeInfo is rebuilt from the app's class and Kotlin type, because that is the
            // form the converter's deserialize takes.
            job.complete(WebSocketConverter.protoBufConverter.deserialize(Charsets.UTF_8, io.ktor.util.reflect.TypeInfo(typeInfo.kClass, typeInfo.kotlinType), Frame.Binary(true, response.data)))
        } catch (t: Throwable) {
            // A decoding failure is logged with the request's type and its id read as unsigned.
            IMKit.getLogger().error("exec failed ${request.type}  ${request.baseRequest.requestId.toULong()}", t)
        }
    }
}
