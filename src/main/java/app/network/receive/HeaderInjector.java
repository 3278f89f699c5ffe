/*
 * Builds the websocket request address. The url from the WebsocketConfig is parsed into the
 * request builder's URL first. Identity and token query parameters are then added to the
 * URLBuilder that the block receives.
 */
package app.network.receive;

import io.ktor.client.request.HttpRequestBuilder;
import io.ktor.http.URLBuilder;
import io.ktor.http.URLParserKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.network.WebsocketConfig;

import imkit.IMKit;
import imkit.Platform;

public final class HeaderInjector implements Function2 {
    public final HttpRequestBuilder connection;
    public final WebsocketConfig request;

    public HeaderInjector(WebsocketConfig websocketConfig, HttpRequestBuilder connection) {
        this.connection = connection;
        this.request = websocketConfig;
    }

    /**
     * The second argument is ignored. Every value is read from the IMKit config at call time, so
     * each request carries the current app id, device id and user ids.
     */
    public final Object invoke(Object obj, Object obj2) {
        URLBuilder httpRequest = (URLBuilder) obj;
        // the url goes to the enclosing configuration, the headers to this request
        String url = request.getUrl();
        URLParserKt.takeFrom(connection.getUrl(), url);
        // append adds a value rather than replacing one, so a parameter with the same name that is
        // already present keeps its value alongside this one.
        httpRequest.getParameters().append("__appid__", IMKit.IMKitHolder.getInstance().getConfig().getAppid());
        httpRequest.getParameters().append("__did__", IMKit.IMKitHolder.getInstance().getConfig().getDid());
        httpRequest.getParameters().append("__app_uid__", IMKit.IMKitHolder.getInstance().getConfig().getUserInfo().getAppUid());
        httpRequest.getParameters().append("__im_uid__", String.valueOf(IMKit.IMKitHolder.getInstance().getConfig().getUserInfo().getUid()));
        httpRequest.getParameters().append("__app_user_type__", "1");
        httpRequest.getParameters().append("__request_id__", String.valueOf(Platform.PlatformHolder.getInstance().getRandomId()));
        httpRequest.getParameters().append("token", request.getToken());
        return Unit.INSTANCE;
    }
}
