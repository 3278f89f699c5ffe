package app.network.receive;

import M7.E_2;

import t7.I_2;
import t7.M_2;
import t7.Z_2;

import app.network.WebsocketConfig;

import imkit.IMKit;
import imkit.Platform;

public final class HeaderInjector implements Y7.p_2 {
    public final o7.d_2 connection;
    public final WebsocketConfig request;

    public HeaderInjector(WebsocketConfig websocketConfig, o7.d_2 connection) {
        this.connection = connection;
        this.request = websocketConfig;
    }

    /**
     * Runs once per request, adding identity, request id and token headers.
     */
    public final Object invoke(Object obj, Object obj2) {
        I_2 httpRequest = (I_2) obj;
        // the url goes to the enclosing configuration, the headers to this request
        String url = request.getUrl();
        M_2.c(connection.i(), url);
        ((Z_2) httpRequest.j()).d("__appid__", IMKit.Companion.getInstance().getConfig().getAppId());
        ((Z_2) httpRequest.j()).d("__did__", IMKit.Companion.getInstance().getConfig().getDid());
        ((Z_2) httpRequest.j()).d("__app_uid__", IMKit.Companion.getInstance().getConfig().getUserInfo().getAppUid());
        ((Z_2) httpRequest.j()).d("__im_uid__", String.valueOf(IMKit.Companion.getInstance().getConfig().getUserInfo().getUid()));
        ((Z_2) httpRequest.j()).d("__app_user_type__", "1");
        ((Z_2) httpRequest.j()).d("__request_id__", String.valueOf(Platform.Companion.getInstance().getRandomId()));
        ((Z_2) httpRequest.j()).d("token", request.getToken());
        return E_2.a;
    }
}
