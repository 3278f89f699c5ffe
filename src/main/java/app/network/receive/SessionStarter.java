package app.network.receive;

import M7.E_2;

import app.network.WebsocketConfig;

public final class SessionStarter implements Y7.l_2 {
    public final WebsocketConfig request;

    public SessionStarter(WebsocketConfig websocketConfig) {
        this.request = websocketConfig;
    }

    /**
     * Gives the connection a HeaderInjector bound to this same connection and configuration.
     */
    public final Object invoke(Object obj) {
        ((o7.d_2) obj).q(new HeaderInjector(this.request, (o7.d_2) obj));
        return E_2.a;
    }
}
