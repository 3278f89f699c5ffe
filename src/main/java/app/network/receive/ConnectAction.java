package app.network.receive;

import M7.E_2;

public final class ConnectAction implements Y7.a_2 {
    public final ConnectKeeper client;

    public ConnectAction(ConnectKeeper connectKeeper) {
        this.client = connectKeeper;
    }

    /**
     * Clears retry state, then marks the keeper connected, then starts the stat ping.
     */
    public final Object invoke() {
        ConnectKeeper.resetRetryState(this.client);
        ConnectKeeper.updateState(this.client, ConnectionState.connected);
        ConnectKeeper.startStatPing(this.client);
        return E_2.a;
    }
}
