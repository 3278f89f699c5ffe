package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * All three kind branches do the same thing: timestamp goes to index 0 and rank to index 1. The
 * result does not depend on kind.
 */
public final class ExecuteWithTwoLongs implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final long rank;
    public final long timestamp;

    /**
     * The constructor takes timestamp first, then rank. Both are long, so swapping them at a call
     * site compiles and silently exchanges indexes 0 and 1.
     */
    public ExecuteWithTwoLongs(long timestamp, long rank, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.rank = rank;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                long timestamp = this.timestamp;
                long rank = this.rank;
                SqlPreparedStatement statement = (SqlPreparedStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "$this$execute");
                statement.bindLong(0, timestamp);
                statement.bindLong(1, rank);
                return Unit.INSTANCE;
            }
            case 1: {
                long timestamp = this.timestamp;
                long rank = this.rank;
                SqlPreparedStatement statement = (SqlPreparedStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "$this$execute");
                statement.bindLong(0, timestamp);
                statement.bindLong(1, rank);
                return Unit.INSTANCE;
            }
            default: {
                long timestamp = this.timestamp;
                long rank = this.rank;
                SqlPreparedStatement statement = (SqlPreparedStatement) obj;
                Intrinsics.checkNotNullParameter(statement, "$this$execute");
                statement.bindLong(0, timestamp);
                statement.bindLong(1, rank);
                return Unit.INSTANCE;
            }
        }
    }
}
