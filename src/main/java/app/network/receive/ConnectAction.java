package app.network.receive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectAction implements Function0 {
    public final ConnectKeeper client;

    public ConnectAction(ConnectKeeper connectKeeper) {
        this.client = connectKeeper;
    }

    /**
     * Clears retry state, then marks the keeper connected, then starts the stat ping.
     */
    public final Object invoke() {
        this.client.resetRetryState();
        this.client.updateState(ConnectionState.connected);
        this.client.startStatPing();
        return Unit.INSTANCE;
    }
}
