/*
 * One adapter class standing in for several unrelated callbacks, with its three Object fields
 * reinterpreted according to kind and to which interface method is called. As a task listener,
 * kind 0 checks whether the games client is already authenticated and either requests server
 * access or starts a sign-in whose result goes to GamesSignInCompleteListener, while other kinds
 * pass the task to a review flow handler. The two methods named a forward their arguments, with
 * the stored objects cast to the types each path expects, to static helpers.
 */
package app.gamecenter;

import messages.Review;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.applovin.impl.b0_2;
import com.applovin.impl.dc;
import com.applovin.impl.ec;
import com.applovin.impl.fi;
import com.applovin.impl.ge;
import com.applovin.impl.hc;
import com.applovin.impl.lb;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.nc;
import com.applovin.impl.r0_2;
import com.applovin.impl.s0_2;
import com.applovin.impl.ud;
import com.applovin.impl.z;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * The field names fit only the sign-in case; in the other paths they hold unrelated objects, and a
 * cast that does not match what the constructor received throws ClassCastException when the
 * callback fires.
 */
public final class SignInReviewListener implements OnCompleteListener, ec.a_2, fi.a_2, hc.a_2 {
    public final int kind;
    public final Object activity;
    public final Object client;
    public final Object callback;

    public SignInReviewListener(Object activity, Object client, Object callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        review.ReviewFlow reviewFlow;
        switch (this.kind) {
            case 0:
                GameCenterApiImpl gameCenterApiImpl = (GameCenterApiImpl) this.activity;
                GamesSignInClient gamesSignInClient = (GamesSignInClient) this.client;
                Function1 callback = (Function1) this.callback;
                Intrinsics.checkNotNullParameter(gameCenterApiImpl, "this$0");
                Intrinsics.checkNotNullParameter(gamesSignInClient, "$gamesSignInClient");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Intrinsics.checkNotNullParameter(task, "authTask");
                // Sign-in is skipped only when the task succeeded and its result reports
                // authenticated; a failed check also falls through to an explicit sign-in.
                if (task.isSuccessful() && ((AuthenticationResult) task.getResult()).isAuthenticated()) {
                    GameCenterApiImpl.requestServerAccess(gameCenterApiImpl, gamesSignInClient, callback);
                    return;
                } else {
                    // Not authenticated yet: start an explicit sign-in
                    gamesSignInClient.signIn().addOnCompleteListener(new GamesSignInCompleteListener(gameCenterApiImpl, gamesSignInClient, callback));
                    return;
                }
            default:
                reviewFlow = (review.ReviewFlow) this.activity;
                Review.Request request = (Review.Request) this.client;
                review.ReviewFlow.handleReviewTask(reviewFlow, request, (com.google.android.play.core.review.c_2) this.callback, task);
                return;
        }
    }

    @Override
    public void a(lb createdAdUnit, dc action) {
        b0_2.c((b0_2) this.activity, (com.applovin.impl.sdk.j_2) this.client, (z) this.callback, createdAdUnit, action);
    }

    @Override
    public void a(Object object) {
        // Kind 0, like any value other than 1 or 2, reaches the default branch here, which expects
        // an s0_2 argument.
        switch (this.kind) {
            case 1:
                MediationServiceImpl.h((MediationServiceImpl) this.activity, (ge) this.client, (com.applovin.impl.mediation.ads.a_2.a_3) this.callback, (String) object);
                return;
            case 2:
                MediationServiceImpl.d((MediationServiceImpl) this.activity, (com.applovin.impl.mediation.g_2) this.client, (fi) this.callback, (String) object);
                return;
            default:
                r0_2.u((s0_2.a_2) this.activity, (nc) this.client, (ud) this.callback, (s0_2) object);
                return;
        }
    }
}
