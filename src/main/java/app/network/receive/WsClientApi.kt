package app.network.receive

import app.network.TunnelReqPacket
import app.typeinfo.TypeInfo

interface WsClientApi {
    suspend fun connect(action: ConnectAction): Boolean

    suspend fun <R : Any> requestWithRetries(
        request: TunnelReqPacket,
        typeInfo: TypeInfo,
        retries: Int,
    ): R?

    suspend fun awaitConnected(timeout: Int): Boolean

    suspend fun disconnect()

    object Defaults {
        suspend fun <R : Any> WsClientApi.requestWithDefaultRetries(
            request: TunnelReqPacket,
            typeInfo: TypeInfo,
        ): R? {
            // Fixed default of 10 retries; callers needing another count call requestWithRetries
            // directly with their own value.
            return this.requestWithRetries(request, typeInfo, 10)
        }
    }
}
