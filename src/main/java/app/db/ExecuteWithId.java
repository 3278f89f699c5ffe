package app.db;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the captured id to h at index 0 of the statement it receives, then returns Unit.
 */
public final class ExecuteWithId implements Function1 {
    public final long id;

    @Override
    public final Object invoke(Object obj) {
        long id = this.id;
        Z0.e_2 statement = (Z0.e_2) obj;
        Intrinsics.checkNotNullParameter(statement, "$this$execute");
        statement.h(0, id);
        return Unit.INSTANCE;
    }

    public ExecuteWithId(long id) {
        this.id = id;
    }
}
