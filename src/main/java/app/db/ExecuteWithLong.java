package app.db;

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
        Z0.e_2 statement = (Z0.e_2) obj;
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.h(0, clientMessageId);
        return Unit.INSTANCE;
    }

    public ExecuteWithLong(long clientMessageId) {
        this.clientMessageId = clientMessageId;
    }
}
