/*
 * Handles completion of a games sign-in task: on success it moves on to requesting server access
 * with the same client and callback, and on failure it passes a Kotlin failure result, through
 * GameCenterApiImpl.box, to the callback instead.
 */
package app.gamecenter;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GamesSignInCompleteListener implements OnCompleteListener {
    public final GameCenterApiImpl api;
    public final GamesSignInClient client;
    public final Function1 callback;

    public GamesSignInCompleteListener(GameCenterApiImpl api, GamesSignInClient client, Function1 callback) {
        this.api = api;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        // Fields are copied into locals and null-checked before use, so a null field makes
        // checkNotNullParameter throw before either branch runs.
        GameCenterApiImpl api = this.api;
        GamesSignInClient client = this.client;
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(api, "this$0");
        Intrinsics.checkNotNullParameter(client, "$gamesSignInClient");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(task, "signInTask");
        if (task.isSuccessful()) {
            GameCenterApiImpl.requestServerAccess(api, client, callback);
            return;
        }
        // A failed task without an exception still reports failure, using a generic sign-in
        // message.
        Exception exception = task.getException();
        if (exception == null) {
            exception = new Exception("Failed to sign in");
        }
        callback.invoke(GameCenterApiImpl.box(ResultKt.createFailure(exception)));
    }
}
