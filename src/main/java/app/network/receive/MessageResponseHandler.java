/*
 * Handles one tunnel response for a sent request. A failed status or an empty payload is logged
 * with the request id. In every case the response is passed to an ExecSendBlock, launched on the
 * client's network scope together with the type info, the deferred and the original request.
 */
package app.network.receive;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineStart;

import app.network.TunnelReqPacket;
import app.network.TunnelRespPacket;
import app.typeinfo.TypeInfo;

import com.mellalix.im.kit.proto.Code;

import imkit.IMKit;

public final class MessageResponseHandler implements Function1 {
    public final DefaultWSClient client;
    public final TypeInfo typeInfo;
    /**
     * Not completed here; it is only handed on to ExecSendBlock.
     */
    public final CompletableDeferred deferred;
    public final TunnelReqPacket request;

    public MessageResponseHandler(TunnelReqPacket tunnelReqPacket, DefaultWSClient defaultWSClient, TypeInfo typeInfo, CompletableDeferred deferred) {
        this.request = tunnelReqPacket;
        this.client = defaultWSClient;
        this.typeInfo = typeInfo;
        this.deferred = deferred;
    }

    public final Object invoke(Object obj) {
        // Either condition alone triggers the log: an OK status with a 0-byte payload is logged,
        // and so is a failed status that carries data.
        if (((TunnelRespPacket) obj).getBaseResponse().getStatus().getCode() != Code.OK || ((TunnelRespPacket) obj).getData().length == 0) {
            IMKit.IMKitHolder.getLogger().log("exec error " + this.request.getBaseRequest().getRequestId() + " msg: " + ((TunnelRespPacket) obj).getBaseResponse().getStatus().getMessage() + ", data size: " + ((TunnelRespPacket) obj).getData().length + " ", null);
        }
        // ExecSendBlock is started on the client's config for every response, whatever its status,
        // so the response reaches the deferred either way.
        BuildersKt.launch(this.client.getNetworkScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExecSendBlock(this.typeInfo, (TunnelRespPacket) obj, this.deferred, this.request));
        // launch returns at once, so invoke finishes before ExecSendBlock runs.
        return Unit.INSTANCE;
    }
}
