package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * clientMessageId here is a primitive long, so index 0 never receives null. ContentInsert differs,
 * sending a nullable Long at index 0.
 */
public final class ExecuteWithLong implements Function1 {
    public final long clientMessageId;

    @Override
    public final Object invoke(Object obj) {
        long clientMessageId = this.clientMessageId;
        SqlPreparedStatement statement = (SqlPreparedStatement) obj;
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.bindLong(0, clientMessageId);
        return Unit.INSTANCE;
    }

    public ExecuteWithLong(long clientMessageId) {
        this.clientMessageId = clientMessageId;
    }
}
