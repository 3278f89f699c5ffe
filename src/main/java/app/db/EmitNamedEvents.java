/*
 * Runs one of several behaviours, picked by kind. Kinds 0 and 1 both emit "MESSAGE", 2 emits
 * "PULLRECORD", and 3 and 4 both emit "RECENTCHAT". Any other kind configures a kotlinx
 * ProtoBufBuilder. EventEmitter builds one with kind 5 to set up the ProtoBuf format it hands to
 * the WebSockets converter.
 */
package app.db;

import kotlinx.serialization.protobuf.ProtoBufBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EmitNamedEvents implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public EmitNamedEvents(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 4 cast obj to Function1, call it exactly once with a fixed string and return
        // Unit. Pairs of kinds that share a string give the same effect.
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
                emit.invoke("MESSAGE");
                return Unit.INSTANCE;
            }
            case 2: {
                Function1 emit = (Function1) obj;
                Intrinsics.checkNotNullParameter(emit, "emit");
                emit.invoke("PULLRECORD");
                return Unit.INSTANCE;
            }
            case 3: {
                Function1 emit = (Function1) obj;
                Intrinsics.checkNotNullParameter(emit, "emit");
                emit.invoke("RECENTCHAT");
                return Unit.INSTANCE;
            }
            case 4: {
                Function1 emit = (Function1) obj;
                Intrinsics.checkNotNullParameter(emit, "emit");
                emit.invoke("RECENTCHAT");
                return Unit.INSTANCE;
            }
            // Reached for kind 5 or any value outside 0 to 4, and obj must then be a
            // ProtoBufBuilder.
            default: {
                ProtoBufBuilder protoBufBuilder = (ProtoBufBuilder) obj;
                Intrinsics.checkNotNullParameter(protoBufBuilder, "$this$ProtoBuf");
                // With encodeDefaults on, properties equal to their default values are still
                // written to the protobuf output instead of being left out.
                protoBufBuilder.setEncodeDefaults(true);
                return Unit.INSTANCE;
            }
        }
    }
}
