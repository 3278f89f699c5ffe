/*
 * Holds one deferred three-argument call and runs it later. run() switches on opcode, casts arg0
 * to arg2 and passes them on, sometimes in a different order than they are stored. Opcode 9
 * completes a TaskCompletionSource itself, and every opcode outside 0 to 9 reaches the default.
 */
package app.dispatch;

import keys.KeyChannel;
import keys.KeyDispatcher;
import sqlite.SqlQuery;

import androidx.room.QueryDatabase;
import androidx.room.QueryProgram;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinUserService;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one of several deferred three-argument calls, chosen by the opcode.
 */
public final class MappedDispatchRunnable implements Runnable {

    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    public final int opcode;

    /**
     * Unlike the two-argument dispatchers, the opcode comes last here; the arguments are not
     * checked until run() casts them.
     */
    public MappedDispatchRunnable(Object a, Object b, Object c, int op) {
        this.opcode = op;
        this.arg0 = a;
        this.arg1 = b;
        this.arg2 = c;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                QueryDatabase.logQuery((QueryDatabase) arg0, (SqlQuery) arg1, (QueryProgram) arg2);
                return;
            }
            case 1: {
                com.applovin.impl.mediation.ads.a_2.a_3 adWrapper = (com.applovin.impl.mediation.ads.a_2.a_3) arg1;
                com.applovin.impl.mediation.d_2.b_2 adapterWrapper = (com.applovin.impl.mediation.d_2.b_2) arg2;
                MaxAdViewImpl.k((MaxAdViewImpl) arg0, adWrapper, adapterWrapper);
                return;
            }
            case 2: {
                com.applovin.impl.mediation.g_2.t((com.applovin.impl.mediation.g_2) arg0, (MaxAdapterResponseParameters) arg1, (Activity) arg2);
                return;
            }
            case 3: {
                // The ad comes from arg2 and the listener from arg1, so callers must store them in
                // that swapped order.
                AppLovinAdServiceImpl.d((AppLovinAdServiceImpl) arg0, (AppLovinAd) arg2, (AppLovinAdLoadListener) arg1);
                return;
            }
            case 4: {
                com.applovin.impl.sdk.i_2.b((com.applovin.impl.sdk.i_2) arg0, (AppLovinUserService.OnConsentDialogDismissListener) arg1, (Activity) arg2);
                return;
            }
            case 5: {
                ImageViewUtils.d((com.applovin.impl.sdk.j_2) arg0, (Bitmap) arg1, (ImageView) arg2);
                return;
            }
            case 6: {
                String str = (String) arg0;
                String str2 = (String) arg2;
                // The Context is stored in arg1 but passed first, followed by the strings from
                // arg0 and arg2.
                com.facebook.internal.t_2.a((Context) arg1, str, str2);
                return;
            }
            case 7: {
                com.vungle.ads.internal.downloader.b_2 downloader = (com.vungle.ads.internal.downloader.b_2) arg0;
                com.vungle.ads.internal.downloader.c_2 pathResolver = (com.vungle.ads.internal.downloader.c_2) arg1;
                com.vungle.ads.internal.downloader.a_2 callback = (com.vungle.ads.internal.downloader.a_2) arg2;
                // Passes downloader, path resolver and callback in their stored order, arg0 to
                // arg2.
                com.vungle.ads.internal.downloader.b_2.a(downloader, pathResolver, callback);
                return;
            }
            case 8: {
                KeyDispatcher dispatcher = (KeyDispatcher) arg0;
                KeyChannel.Controller controller = (KeyChannel.Controller) arg1;
                KeyEvent event = (KeyEvent) arg2;
                KeyDispatcher.dispatch(dispatcher, controller, event);
                return;
            }
            case 9: {
                String appName = (String) arg0;
                Boolean enabled = (Boolean) arg1;
                TaskCompletionSource task = (TaskCompletionSource) arg2;
                HashMap appCache = io.flutter.plugins.firebase.core.b_2.c;
                try {
                    // On success the task completes with a null result. Only Exception is caught,
                    // so an Error escapes run() and leaves the task incomplete.
                    com.google.firebase.g_2.o(appName).y(enabled);
                    task.setResult(null);
                } catch (Exception e) {
                    task.setException(e);
                }
                return;
            }
            default: {
                // Covers every opcode outside 0 to 9 and expects a receiver, a Map and a
                // TaskCompletionSource, in that order.
                io.flutter.plugins.firebase.crashlytics.i_2.b((io.flutter.plugins.firebase.crashlytics.i_2) arg0, (Map) arg1, (TaskCompletionSource) arg2);
                return;
            }
        }
    }
}
