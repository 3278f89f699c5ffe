package app.db;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds 0 and 1 emit an event name. Any other kind configures an HttpClient builder.
 */
public final class ClientConfigurer implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public ClientConfigurer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Function1 emit = (Function1) obj;
                Intrinsics.checkNotNullParameter(emit, "emit");
                emit.invoke("MESSAGE");
                return Unit.INSTANCE;
            }
            case 1: {
                Function1 emit = (Function1) obj;
                Intrinsics.checkNotNullParameter(emit, "emit");
                emit.invoke("RECENTCHAT");
                return Unit.INSTANCE;
            }
            default: {
                d7.b_2 httpClientBuilder = (d7.b_2) obj;
                Intrinsics.checkNotNullParameter(httpClientBuilder, "$this$HttpClient");
                httpClientBuilder.m();
                // Runs after m(). j receives n7.i_2.d together with an EventEmitter of kind 2,
                // which takes EventEmitter's default branch.
                httpClientBuilder.j(n7.i_2.d, new EventEmitter(2));
                return Unit.INSTANCE;
            }
        }
    }
}
