/*
 * Marks a connection as established: when invoked, it clears the keeper's retry state, sets the
 * state to connected and then starts the stat ping, in that order.
 */
package app.network.receive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectAction implements Function0 {
    public final ConnectKeeper keeper;

    public ConnectAction(ConnectKeeper connectKeeper) {
        this.keeper = connectKeeper;
    }

    public final Object invoke() {
        this.keeper.resetRetryState();
        this.keeper.updateState(ConnectionState.connected);
        this.keeper.startStatPing();
        return Unit.INSTANCE;
    }
}
