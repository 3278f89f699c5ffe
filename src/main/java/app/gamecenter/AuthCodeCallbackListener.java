/*
 * One task-completion listener serving two roles chosen by kind: for kind 0 it forwards an
 * auth-code task's outcome to a Kotlin callback through GameCenterApiImpl.box, and for any other
 * kind it hands the task to a task-callbacks listener stored in the same field.
 */
package app.gamecenter;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AuthCodeCallbackListener implements OnCompleteListener {
    public final int kind;
    public final Object callback;

    public AuthCodeCallbackListener(Object callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                Function1 callback = (Function1) this.callback;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Intrinsics.checkNotNullParameter(task, "it");
                if (task.isSuccessful()) {
                    callback.invoke(GameCenterApiImpl.box(task.getResult()));
                    return;
                }
                // A failed task may carry no exception, so a generic one is made and the callback
                // still receives a failure result.
                Exception exception = task.getException();
                if (exception == null) {
                    exception = new Exception("Failed to get auth code");
                }
                callback.invoke(GameCenterApiImpl.box(ResultKt.createFailure(exception)));
                return;
            default:
                tasks.TaskCallbacks.Listener.onTaskComplete((tasks.TaskCallbacks.Listener) this.callback, task);
                return;
        }
    }
}
