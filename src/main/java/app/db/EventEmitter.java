/*
 * Runs one of three behaviours, picked by kind. Kinds 0 and 1 call the given emit function once,
 * with "MESSAGE" or "RECENTCHAT". Any other kind sets a WebSockets config's content converter to
 * one backed by a ProtoBuf format. ClientConfigurer reaches that branch by installing WebSockets
 * with kind 2.
 */
package app.db;

import io.ktor.client.plugins.websocket.WebSockets;
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter;
import kotlinx.serialization.protobuf.ProtoBuf;
import kotlinx.serialization.protobuf.ProtoBufKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EventEmitter implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public EventEmitter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 and 1 need a Function1, and the default branch needs a WebSockets.Config. The
        // wrong type throws ClassCastException.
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
            // Each call builds a new ProtoBuf instance from ProtoBuf.Default rather than reusing
            // one.
            default: {
                WebSockets.Config serverBuilder = (WebSockets.Config) obj;
                Intrinsics.checkNotNullParameter(serverBuilder, "$this$install");
                // EmitNamedEvents with kind 5 takes its default branch, which calls setEncodeDefaults on the
                // ProtoBuf builder.
                serverBuilder.setContentConverter(new KotlinxWebsocketSerializationConverter(ProtoBufKt.ProtoBuf(ProtoBuf.Default, new EmitNamedEvents(5))));
                return Unit.INSTANCE;
            }
        }
    }
}
