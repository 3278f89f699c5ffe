/*
 * Adapts a single stored object to many callback interfaces from ad, login, task, messaging and
 * Flutter channel libraries; each method casts the target to the type it expects and forwards the
 * call. The kind field is read only in onMessage and then; every other method ignores it. A caller
 * must therefore pair each target with the interface the instance will be called through, or the
 * cast throws ClassCastException. Both fields are final and set once in the constructor.
 */
package ads;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import a4.H_2;
import a4.X_2;
import a4.Y_2;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.y_2;

import b7.O_2;
import b7.n_2;

import com.applovin.impl.vb;
import com.facebook.login.k;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.RemoteMessage;

import app.gamecenter.GameCenterApi;
import app.gamecenter.UtilsKt;
import io.flutter.plugin.common.BasicMessageChannel;

import java.io.File;
import java.util.List;
import java.util.Objects;

import strings.LogBuilder;

public final class TaggedCallback implements OnUserEarnedRewardListener, BasicMessageChannel.MessageHandler, vb.a_2, c.a_2, L2.b_2.a_2, t4.a_2.a_3, Continuation, y_2, O_2.a_2 {
    /**
     * Selects a branch in onMessage and then; a value that matches no case falls to that switch's
     * default branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the method or branch that uses it, since every method casts it
     * without checking.
     */
    public final Object target;

    public TaggedCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void b(Object obj) {
        // The target must be a one-argument function; its return value is discarded.
        Function1 callback = (Function1) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        int ignored = k.g;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(activityResult);
    }

    @Override
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        List list;
        // Kinds 1, 8, 9 and 11 to 18 have their own handlers; any other kind, such as 10 or 0,
        // goes to the default handler.
        switch (this.kind) {
            case 1:
                GameCenterApi api = (GameCenterApi) this.target;
                // A Throwable from api.signOut() becomes the reply list instead of propagating, so the
                // caller still gets a reply on failure.
                try {
                    api.signOut();
                    // On success the reply is a one-element list holding null.
                    list = CollectionsKt.listOf((Object) null);
                } catch (Throwable th) {
                    list = UtilsKt.toDetailList(th);
                }
                reply.reply(list);
                return;
            case 8:
                io.flutter.plugins.firebase.core.d_2.a_2.a((io.flutter.plugins.firebase.core.d_2.a_2) this.target, obj, reply);
                return;
            case 9:
                io.flutter.plugins.firebase.core.d_2.b_2.b((io.flutter.plugins.firebase.core.d_2.b_2) this.target, reply);
                return;
            case 11:
                Y6.a_2.b_2.c((Y6.a_2.b_2) this.target, reply);
                return;
            case 12:
                Z6.a_2.c_2.b((Z6.a_2.c_2) this.target, obj, reply);
                return;
            case 13:
                n_2.b_2.d((n_2.b_2) this.target, obj, reply);
                return;
            case 14:
                n_2.f_2.a((n_2.f_2) this.target, obj, reply);
                return;
            case 15:
                n_2.k.a((n_2.k) this.target, obj, reply);
                return;
            case 16:
                n_2.n_3.c((n_2.n_3) this.target, reply);
                return;
            case 17:
                n_2.t_2.a((n_2.t_2) this.target, obj, reply);
                return;
            case 18:
                n_2.y_2.b((n_2.y_2) this.target, obj, reply);
                return;
            default:
                // The default branch also receives kinds meant for then, such as 6, so the target
                // type must suit this handler.
                n_2.D_2.a((n_2.D_2) this.target, obj, reply);
                return;
        }
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // The reward item is only null-checked and never passed on; the callback takes no
        // arguments, so the reward amount and type are dropped.
        Function0 callback = (Function0) this.target;
        Intrinsics.checkNotNullParameter(callback, "$onReward");
        Intrinsics.checkNotNullParameter(rewardItem, "it");
        callback.invoke();
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        boolean sent;
        // Kind 6 logs the outcome of sending a Crashlytics report and returns a Boolean; every
        // other kind copies the task outcome into a TaskCompletionSource and returns null.
        switch (this.kind) {
            case 6:
                X_2 reporter = (X_2) this.target;
                // A null target throws NullPointerException here, before the task is inspected.
                Objects.requireNonNull(reporter);
                if (task.isSuccessful()) {
                    H_2 report = (H_2) task.getResult();
                    X3.e_2 logger = X3.e_2.d();
                    StringBuilder message = LogBuilder.start("Crashlytics report successfully enqueued to DataTransport: ");
                    message.append(report.d());
                    logger.b(message.toString(), null);
                    File reportFile = report.c();
                    // If the delete fails, only a message through g is logged; the report still
                    // counts as sent.
                    if (reportFile.delete()) {
                        X3.e_2 deletedLogger = X3.e_2.d();
                        StringBuilder deletedMessage = LogBuilder.start("Deleted report file: ");
                        deletedMessage.append(reportFile.getPath());
                        deletedLogger.b(deletedMessage.toString(), null);
                    } else {
                        X3.e_2 failureLogger = X3.e_2.d();
                        StringBuilder failureMessage = LogBuilder.start("Crashlytics could not delete report file: ");
                        failureMessage.append(reportFile.getPath());
                        failureLogger.g(failureMessage.toString(), null);
                    }
                    // The result reflects whether the report was enqueued, not whether its file
                    // was deleted.
                    sent = true;
                } else {
                    X3.e_2.d().g("Crashlytics report could not be enqueued to DataTransport", task.getException());
                    sent = false;
                }
                return Boolean.valueOf(sent);
            default:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
                int ignored = Y_2.b;
                if (task.isSuccessful()) {
                    taskCompletionSource.setResult(task.getResult());
                } else if (task.getException() != null) {
                    taskCompletionSource.setException(task.getException());
                }
                return null;
        }
    }

    @Override
    public final Object a() {
        // Like the three methods below, this ignores kind and only casts the target and delegates.
        return com.applovin.impl.adview.a_2.p((com.applovin.impl.adview.a_2) this.target);
    }

    @Override
    public final void e(t4.b_2 provider) {
        X3.h_2.a((m2.b_2) this.target, provider);
    }

    @Override
    public final Object execute() {
        return ((K2.d_2) this.target).y();
    }

    @Override
    public final void f(Object obj) {
        // The incoming object must be a RemoteMessage or the cast throws.
        io.flutter.plugins.firebase.messaging.d_2.f((io.flutter.plugins.firebase.messaging.d_2) this.target, (RemoteMessage) obj);
    }
}
