package app.network.receive;

import M7.E_2;

import app.network.TunnelReqPacket;
import app.network.TunnelRespPacket;

import com.mellalix.im.kit.proto.Code;

import imkit.IMKit;

public final class MessageResponseHandler implements Y7.l_2 {
    public final DefaultWSClient chat;
    public final D7.a_2 callback;
    public final k8.t_2 scope;
    public final TunnelReqPacket request;

    public MessageResponseHandler(TunnelReqPacket tunnelReqPacket, DefaultWSClient defaultWSClient, D7.a_2 callback, k8.t_2 scope) {
        this.request = tunnelReqPacket;
        this.chat = defaultWSClient;
        this.callback = callback;
        this.scope = scope;
    }

    /**
     * A non-OK status or an empty payload is only logged.
     */
    public final Object invoke(Object obj) {
        if (((TunnelRespPacket) obj).getBaseResponse().getStatus().getCode() != Code.OK || ((TunnelRespPacket) obj).getData().length == 0) {
            IMKit.getLogger().log("exec error " + this.request.getBaseRequest().getRequestId() + " msg: " + ((TunnelRespPacket) obj).getBaseResponse().getStatus().getMessage() + ", data size: " + ((TunnelRespPacket) obj).getData().length + " ", null);
        }
        // ExecSendBlock is started on the client's config for every response, whatever its status,
        // so the callback is reached either way.
        k8.h_2.d(DefaultWSClient.getConfig(this.chat), null, null, new ExecSendBlock(this.callback, (TunnelRespPacket) obj, this.scope, this.request, null), 3);
        return E_2.a;
    }
}
