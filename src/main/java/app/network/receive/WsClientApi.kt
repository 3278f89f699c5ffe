package app.network.receive

import app.network.TunnelReqPacket
import app.typeinfo.TypeInfo

interface WsClientApi {
    suspend fun connect(action: ConnectAction): Boolean

    suspend fun <R : Any> requestWithTimeout(
        request: TunnelReqPacket,
        typeInfo: TypeInfo,
        timeoutSeconds: Int,
    ): R?

    suspend fun awaitConnected(timeout: Int): Boolean

    suspend fun disconnect()

    object Defaults {
        suspend fun <R : Any> WsClientApi.requestWithDefaultTimeout(
            request: TunnelReqPacket,
            typeInfo: TypeInfo,
        ): R? {
            // Fixed default of 10 seconds; callers needing another wait call requestWithTimeout
            // directly with their own value.
            return this.requestWithTimeout(request, typeInfo, 10)
        }
    }
}
