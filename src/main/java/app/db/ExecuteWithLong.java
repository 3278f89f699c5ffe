package app.db;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * chatId here is a primitive long, so index 0 never receives null. ContentInsert differs,
 * sending a nullable Long at index 0.
 */
public final class ExecuteWithLong implements Function1 {
    public final long chatId;

    @Override
    public final Object invoke(Object obj) {
        long chatId = this.chatId;
        SqlPreparedStatement statement = (SqlPreparedStatement) obj;
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.bindLong(0, chatId);
        return Unit.INSTANCE;
    }

    public ExecuteWithLong(long chatId) {
        this.chatId = chatId;
    }
}
