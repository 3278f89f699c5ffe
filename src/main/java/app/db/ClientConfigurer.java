/*
 * Runs one of three behaviours, picked by kind. Kinds 0 and 1 call the given emit function once,
 * with "MESSAGE" or "RECENTCHAT". Any other kind configures a Ktor HttpClientConfig and installs
 * WebSockets on it.
 */
package app.db;

import io.ktor.client.HttpClientConfig;
import io.ktor.client.plugins.websocket.WebSockets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClientConfigurer implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public ClientConfigurer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 and 1 need obj to be a Function1, and every other value needs an
        // HttpClientConfig. A mismatch throws ClassCastException.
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
                HttpClientConfig httpClientBuilder = (HttpClientConfig) obj;
                Intrinsics.checkNotNullParameter(httpClientBuilder, "$this$HttpClient");
                // With expectSuccess on, Ktor's response validation throws for non-2xx responses
                // instead of returning them.
                httpClientBuilder.setExpectSuccess(true);
                // Runs after setExpectSuccess. install receives WebSockets with an EventEmitter of kind 2,
                // which takes EventEmitter's default branch.
                httpClientBuilder.install(WebSockets.Plugin, new EventEmitter(2));
                return Unit.INSTANCE;
            }
        }
    }
}
