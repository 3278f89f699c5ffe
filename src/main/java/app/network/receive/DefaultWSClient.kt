/*
 * Keeps one WebSocket session from a SessionProvider and reads its incoming frames in a coroutine.
 * Each decoded response goes either to the request waiting for it or to the interceptor chain.
 * send and requestWithTimeout can deliver only after connect has set an active session, because
 * send returns false otherwise. requestWithTimeout registers its callback before sending, so a
 * fast reply always finds its key, and awaitConnected builds a ping on top of it. Failures while
 * receiving or sending call onClose.
 */
package app.network.receive

import app.network.MessageHandler
import app.network.NetworkManager
import app.network.TunnelReqPacket
import app.network.TunnelRespPacket
import app.network.WebSocketConverter
import app.network.WebsocketCodec
import app.typeinfo.TypeInfo
import com.mellalix.im.kit.proto.BaseRequest
import com.mellalix.im.kit.proto.PingRequest
import com.mellalix.im.kit.proto.PingResponse
import imkit.IMKit
import imkit.Platform
import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf
import java.util.concurrent.ConcurrentHashMap

internal class DefaultWSClient(
    private val connector: SessionProvider,
    val onClose: () -> Unit
) : WsClientApi {
    /**
     * Replaced by connect, which also sets it to null when no session is obtained, and cleared by
     * a failing send. The receive loop and send read it without locking.
     */
    var session: DefaultWebSocketSession? = null
    /**
     * The receive loop of the latest connect; the next connect cancels it before launching its
     * own.
     */
    var sessionJob: Job? = null
    private val codec: WebsocketCodec<TunnelReqPacket> = WebSocketConverter

    /**
     * Gets every response that no pending request claims, in insertion order.
     */
    private val interceptors = linkedSetOf<MessageHandler<*>>(DefaultReceiveHandler)

    // Callbacks waiting for a response, keyed by request id + response type name
    private val pendingRequests = ConcurrentHashMap<String, (TunnelRespPacket) -> Unit>()

    val networkScope = NetworkManager.manager.getScope
    /**
     * SupervisorJob keeps a failed receive loop from cancelling the scope, so later connects can
     * still launch on it.
     */
    private var scope = CoroutineScope(
        Dispatchers.IO + ReceiveExceptionHandler(CoroutineExceptionHandler, this@DefaultWSClient) + SupervisorJob()
    )

    /**
     * Example: request id 42 with type "PingResponse" gives key "42PingResponse". A matching
     * callback runs once and is removed, and otherwise every interceptor sees the response. Decode
     * and handler errors are logged and swallowed, so the receive loop keeps reading.
     */
    suspend fun handleMessage(frame: Frame) {
        try {
            val response = codec.decode(frame) as TunnelRespPacket
            // Must match the key built in requestWithTimeout, so a response's type has to equal
            // the simple class name of the expected response type.
            val key = "${response.baseResponse.requestId}${response.type}"
            if(pendingRequests.containsKey(key)){
                // Only keeps ping replies out of the debug log; they are still dispatched.
                if (!key.contains("PingResponse")) {
                    IMKit.getLogger().debug("execHandle : $key")
                }
                pendingRequests[key]?.invoke(response)
                pendingRequests.remove(key)
            }else{
                IMKit.getLogger().debug("receive : ${response.type} ${response.baseResponse.requestId.toULong()}")
                interceptors.forEach { interceptor ->
                    interceptor.handle(response)
                }
            }
        } catch (e: Throwable) {
            IMKit.getLogger().error(e.message.orEmpty(), e)
        }
    }

    // Obtains a session and starts the receive loop on it
    override suspend fun connect(action: ConnectAction): Boolean {
        // The session is assigned before the null check, so a failed connect also drops the
        // previous session reference.
        val conn = connector.awaitSession().also { session = it }
        if (conn == null) {
            IMKit.getLogger().debug("setUp session is null")
            onClose.invoke()
            return false
        }
        // Cancels the old loop so that two loops never read frames at the same time.
        sessionJob?.cancel()
        IMKit.getLogger().debug("setUp session:${conn.hashCode()}")
        sessionJob = scope.launch {
            try {
                // action runs inside the new coroutine before the first frame is read. connect has
                // already returned true by then, whatever action does.
                action.invoke()
                for (packet in session?.incoming!!) {
                    handleMessage(packet)
                }
                IMKit.getLogger().debug("packetCollect:${session?.hashCode()} isActive:${session?.isActive}")
            } catch (e: ClosedReceiveChannelException) {
                // Connection closed normally
            } catch (e: Throwable) {
                IMKit.getLogger().error("${e.message}", e)
                // A loop cancelled by disconnect or by a newer connect is no failure of the socket.
                if (isActive) onClose.invoke()
            }
        }
        return true
    }

    /**
     * The callback deserializes response.data into typeInfo's class on networkScope and completes
     * job. If that throws, job stays incomplete and the caller gets null at the timeout. The cast
     * to R holds only if typeInfo describes R.
     */
    override suspend fun <R : Any> requestWithTimeout(request: TunnelReqPacket, typeInfo: TypeInfo, timeoutSeconds: Int):R?{
        return withContext(Dispatchers.IO) {
            val job  = CompletableDeferred<Any?>()
            val key = "${request.baseRequest.requestId}${typeInfo.kClass.simpleName}"
            pendingRequests[key] = { response ->
                networkScope.launch {
                    try {
                        job.complete(WebSocketConverter.protoBufConverter.deserialize(Charsets.UTF_8, io.ktor.util.reflect.TypeInfo(typeInfo.kClass, typeInfo.kotlinType), Frame.Binary(true, response.data)))
                    } catch (t: Throwable) {
                        IMKit.getLogger().error("exec failed ${request.type}  ${request.baseRequest.requestId.toULong()}",t)
                    }
                }
            }
            val isSend = send(request)
            if (!isSend) {
                IMKit.getLogger().error("exec failed isSend: $isSend")
                // Drops the callback so that an unsent request leaves no entry behind.
                pendingRequests.remove(key)
                return@withContext null
            }
            // The request is sent once and waited for: timeoutSeconds 3 waits up to
            // 3000 ms, then yields null.
            withTimeoutOrNull(timeoutSeconds * 1000L) {
                // After a timeout the key is removed, so a late reply falls through to the
                // interceptors. On success, handleMessage has already removed it.
                job.await() as R
            }.also { if (!job.isCompleted) pendingRequests.remove(key) }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun awaitConnected(timeoutSeconds: Int): Boolean {
        // A fresh random id gives the ping a key of its own. A null user info throws here.
        val baseRequest = BaseRequest(Platform.getInstance().getRandomId(), IMKit.getInstance().getUserInfo()!!.uid)
        val newPing = PingRequest(baseRequest)
        val newReq = TunnelReqPacket(
            baseRequest,
            PingRequest::class.simpleName!!,
            ProtoBuf.encodeToByteArray(PingRequest.serializer(), newPing)
        )
        if (newReq.type != PingRequest::class.simpleName) IMKit.getLogger().debug("newReq : ${newReq.type} ${newReq.baseRequest.requestId.toULong()} ${
            Json.encodeToString(PingRequest.serializer(), newPing)}")
        val responseType = typeOf<PingResponse>()
        // Connected means a PingResponse arrived within timeoutSeconds.
        return requestWithTimeout<PingResponse>(newReq, TypeInfo(responseType.javaType, PingResponse::class, responseType),timeoutSeconds) != null
    }

    /**
     * Cancels the loop before closing, so the close does not count as a socket failure. Pending
     * callbacks stay registered until their callers time out.
     */
    override suspend fun disconnect() {
        withContext(Dispatchers.IO) {
            sessionJob?.cancel()
            session?.close()
        }
    }

    /**
     * Returns false without calling onClose when no session is active or the send is cancelled.
     * Any other error drops the session and calls onClose, so sends keep failing until connect
     * runs again.
     */
    suspend fun send(request: TunnelReqPacket):Boolean{
        if(session == null|| session?.isActive == false) return false
        try {
            val current = session!!
            val frame = codec.encode(request)
            current.send(frame)
        }catch (e:CancellationException){
            IMKit.getLogger().error("send cancel exception")
            return false
        }catch (t:Throwable){
            session?.cancel()
            session = null
            IMKit.getLogger().error("send exception",t)
            onClose.invoke()
            return false
        }
        return true
    }
}
