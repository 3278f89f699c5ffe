package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * All three kind branches do the same thing: newState goes to index 0 and oldState to index 1. The
 * result does not depend on kind.
 */
public final class ExecuteWithTwoLongs implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final long oldState;
    public final long newState;

    /**
     * The constructor takes newState first, then oldState. Both are long, so swapping them at a call
     * site compiles and silently exchanges indexes 0 and 1.
     */
    public ExecuteWithTwoLongs(long newState, long oldState, int kind) {
        this.kind = kind;
        this.newState = newState;
        this.oldState = oldState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                long newState = this.newState;
                long oldState = this.oldState;
                SqlPreparedStatement statement = (SqlPreparedStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "$this$execute");
                statement.bindLong(0, newState);
                statement.bindLong(1, oldState);
                return Unit.INSTANCE;
            }
            case 1: {
                long newState = this.newState;
                long oldState = this.oldState;
                SqlPreparedStatement statement = (SqlPreparedStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "$this$execute");
                statement.bindLong(0, newState);
                statement.bindLong(1, oldState);
                return Unit.INSTANCE;
            }
            default: {
                long newState = this.newState;
                long oldState = this.oldState;
                SqlPreparedStatement statement = (SqlPreparedStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "$this$execute");
                statement.bindLong(0, newState);
                statement.bindLong(1, oldState);
                return Unit.INSTANCE;
            }
        }
    }
}
