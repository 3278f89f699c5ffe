package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the captured id to bindLong at index 0 of the statement it receives, then returns Unit.
 */
public final class ExecuteWithId implements Function1 {
    public final long id;

    @Override
    public final Object invoke(Object obj) {
        long id = this.id;
        SqlPreparedStatement statement = (SqlPreparedStatement) obj;
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.bindLong(0, id);
        return Unit.INSTANCE;
    }

    public ExecuteWithId(long id) {
        this.id = id;
    }
}
