/*
 * Configures a ktor request by installing a HeaderInjector as its url block, so the config's url
 * and the query parameters are applied to that same request builder.
 */
package app.network.receive;

import io.ktor.client.request.HttpRequestBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.network.WebsocketConfig;

public final class SessionStarter implements Function1 {
    public final WebsocketConfig request;

    public SessionStarter(WebsocketConfig websocketConfig) {
        this.request = websocketConfig;
    }

    public final Object invoke(Object obj) {
        ((HttpRequestBuilder) obj).url(new HeaderInjector(this.request, (HttpRequestBuilder) obj));
        return Unit.INSTANCE;
    }
}
