/*
 * Wraps a deferred call on two stored objects so that any Runnable executor can run it later.
 * run() picks one branch by opcode, casts arg0 and arg1 to the types that branch expects, and
 * passes them to a static or instance method. The three final fields are set once in the
 * constructor and only read after that, so each instance does one fixed job. Most branches just
 * pass their arguments on. Opcode 16 delivers batched request results, and opcode 17 records which
 * kit classes are on the classpath. Every opcode without its own case, negative ones included,
 * falls to the default branch.
 */
package app.dispatch;

import adinfo.AdvertisingInfo;
import audio.AudioEvents;
import decoding.DecoderStats;
import execution.SafeExecutor;
import sdkcore.RequestBatch;
import sdkcore.RequestResult;
import tasks.PluginTasks;
import video.VideoEvents;
import views.ViewTracker;

import androidx.room.QueryDatabase;

import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.work.impl.Y_2;

import com.applovin.impl.a7_2;
import com.applovin.impl.am;
import com.applovin.impl.gc;
import com.applovin.impl.mg;
import com.applovin.impl.pe;
import com.applovin.impl.q1_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.tb;
import com.applovin.impl.wm;
import com.applovin.impl.wq;
import com.applovin.impl.x1_2;
import com.applovin.impl.xq;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.facebook.GraphRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs one of several deferred two-argument calls, chosen by the opcode.
 */
public final class ArgDispatchRunnable implements Runnable {
    
    /**
     * First stored argument, cast in run() to whatever the chosen branch needs; in most branches
     * it is the receiver or owner of the call.
     */
    public final Object arg0;
    public final Object arg1;

    /**
     * Values 0 to 28 select their own branch in run(); any other value reaches the default branch.
     */
    public final int opcode;

    /**
     * Nothing here checks the arguments against the opcode, so a mismatched type only fails with a
     * ClassCastException when run() executes, often on another thread.
     */
    public ArgDispatchRunnable(int op, Object a, Object b) {
        this.opcode = op;
        this.arg0 = a;
        this.arg1 = b;
    }

    @Override
    public final void run() {
        // Each branch returns right after its call, so one run performs exactly one dispatched
        // call.
        switch (opcode) {
            case 0: {
                // Casting a null succeeds in Java, so a null argument gets through every branch's
                // casts and fails only if the callee uses it.
                QueryDatabase.logStatement((QueryDatabase) arg0, (String) arg1);
                return;
            }
            case 1: {
                Y_2 owner = (Y_2) arg0;
                com.google.common.util.concurrent.ListenableFuture future = (com.google.common.util.concurrent.ListenableFuture) arg1;
                Y_2.a(owner, future);
                return;
            }
            case 2: {
                a7_2.a_2.f((a7_2.a_2) arg0, (a7_2) arg1);
                return;
            }
            case 3: {
                com.applovin.impl.adview.a_2.n((com.applovin.impl.adview.a_2) arg0, (WebView) arg1);
                return;
            }
            case 4: {
                com.applovin.impl.adview.a_2.e((com.applovin.impl.adview.a_2) arg0, (MotionEvent) arg1);
                return;
            }
            case 5: {
                am.e((am) arg0, (pe) arg1);
                return;
            }
            case 6: {
                AppLovinAdDisplayListener target = (AppLovinAdDisplayListener) arg0;
                AppLovinAd ad = (AppLovinAd) arg1;
                gc.E(target, ad);
                return;
            }
            case 7: {
                mg.d((mg) arg0, (WebView) arg1);
                return;
            }
            case 8: {
                q1_2.a_2.i((q1_2.a_2) arg0, (Exception) arg1);
                return;
            }
            case 9: {
                // The (Long) cast needs a boxed Long; an Integer holding the same number fails the
                // cast.
                com.applovin.impl.sdk.m_2.b((com.applovin.impl.sdk.m_2) arg0, (Long) arg1);
                return;
            }
            case 10: {
                com.applovin.impl.sdk.q_2.a((com.applovin.impl.sdk.q_2) arg0, (GetTopicsRequest) arg1);
                return;
            }
            case 11: {
                ImageViewUtils.c((ImageView) arg0, (Bitmap) arg1);
                return;
            }
            case 12: {
                tb.c((tb) arg0, (Context) arg1);
                return;
            }
            case 13: {
                wm.m((wm) arg0, (MaxError) arg1);
                return;
            }
            case 14: {
                wq.a_2.h((wq.a_2) arg0, (xq) arg1);
                return;
            }
            case 15: {
                // The Runnable in arg1 is handed to x1_2.a, not run here.
                x1_2.a((x1_2) arg0, (Runnable) arg1);
                return;
            }
            case 16: {
                ArrayList callbacks = (ArrayList) arg0;
                RequestBatch requests = (RequestBatch) arg1;
                // Both null checks fail before any callback runs, so a null list or batch delivers
                // nothing.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callbacks, "$callbacks");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requests, "$requests");
                // Each Pair holds a per-request callback in first and its response in second, and
                // callbacks fire in list order.
                Iterator it = callbacks.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    GraphRequest.b_2 callback = (GraphRequest.b_2) pair.first;
                    Object response = pair.second;
                    // A null response stops the loop at that pair, so later callbacks in the list
                    // are skipped and no batch callback fires.
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(response, "pair.second");
                    callback.a((RequestResult) response);
                }
                // Batch-level callbacks run only after every per-request callback, and each one
                // receives the whole batch.
                Iterator it2 = requests.getCallbacks().iterator();
                while (it2.hasNext()) {
                    ((RequestBatch.Callback) it2.next()).onBatchCompleted(requests);
                }
                return;
            }
            case 17: {
                Context context = (Context) arg0;
                com.facebook.appevents.l_2 logger = (com.facebook.appevents.l_2) arg1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logger, "$logger");
                Bundle parameters = new Bundle();
                // Bit i is set when the class at index i of allKitClassNames loads; for example,
                // if only the first and third load, bitmask is 1 | 4 = 5.
                int bitmask = 0;
                String[] allKitClassNames = {"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"};
                // Must stay index-aligned with allKitClassNames, because the property at index i
                // is written when the class at index i is found.
                String[] allKitPropertyNames = {"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"};
                int i = 0;
                // Sets one bit per kit class found on the classpath.
                while (true) {
                    // i2 is the index being checked; i has already moved on, so the end check
                    // below sees how many entries are done.
                    int i2 = i;
                    i++;
                    String className = allKitClassNames[i2];
                    String propertyName = allKitPropertyNames[i2];
                    try {
                        // Class.forName loads and initializes the class if it exists. A missing
                        // class throws ClassNotFoundException, which is swallowed, so that kit's
                        // bit and property stay unset.
                        Class.forName(className);
                        parameters.putInt(propertyName, 1);
                        bitmask |= 1 << i2;
                    } catch (ClassNotFoundException e) {
                    }
                    // The loop ends after index 10, the eleventh entry, so both arrays must hold
                    // exactly eleven names; a shorter array would throw
                    // ArrayIndexOutOfBoundsException before this check is reached.
                    if (i > 10) {
                        SharedPreferences sharedPrefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                        // Reads 0 when nothing has been stored, so a first run that finds no kits
                        // matches that value and logs nothing.
                        int bitmaskingFromPreviousRun = sharedPrefs.getInt("kitsBitmask", 0);
                        // Logs only when the set of found kits differs from the stored set, so
                        // repeated runs on the same classpath log once.
                        if (bitmaskingFromPreviousRun != bitmask) {
                            // The new mask is stored before the event is logged. apply() updates
                            // the in-memory preferences at once and writes to disk asynchronously.
                            sharedPrefs.edit().putInt("kitsBitmask", bitmask).apply();
                            // parameters has a key set to 1 for each kit found; kits not found
                            // have no key at all rather than a 0.
                            logger.j("fb_sdk_initialize", parameters);
                            return;
                        }
                        return;
                    }
                }
            }
            case 18: {
                ViewTracker.track((View) arg0, (ViewTracker) arg1);
                return;
            }
            case 19: {
                SafeExecutor executor = (SafeExecutor) arg0;
                Runnable safeTask = (Runnable) arg1;
                SafeExecutor.runSafely(executor, safeTask);
                return;
            }
            case 20: {
                // Opcodes 20 and 22 both carry DecoderStats; only the dispatcher cast decides
                // whether the audio or the video report runs.
                AudioEvents.Dispatcher dispatcher = (AudioEvents.Dispatcher) arg0;
                DecoderStats stats = (DecoderStats) arg1;
                AudioEvents.Dispatcher.reportFinalStats(dispatcher, stats);
                return;
            }
            case 21: {
                com.google.android.exoplayer2.drm.h_2.a_2 entry = (com.google.android.exoplayer2.drm.h_2.a_2) arg0;
                com.google.android.exoplayer2.drm.h_2 callback = (com.google.android.exoplayer2.drm.h_2) arg1;
                // The entry's a and b fields are read when the task runs and passed to the
                // callback in that order.
                callback.A(entry.a, entry.b);
                return;
            }
            case 22: {
                VideoEvents.Dispatcher dispatcher = (VideoEvents.Dispatcher) arg0;
                DecoderStats stats = (DecoderStats) arg1;
                VideoEvents.Dispatcher.reportFinalStats(dispatcher, stats);
                return;
            }
            case 23: {
                VideoEvents.Dispatcher dispatcher = (VideoEvents.Dispatcher) arg0;
                Exception error = (Exception) arg1;
                // Passes the Exception in arg1 as it is; nothing here catches or wraps it.
                VideoEvents.Dispatcher.reportError(dispatcher, error);
                return;
            }
            case 24: {
                com.vungle.ads.internal.network.e_2 client = (com.vungle.ads.internal.network.e_2) arg0;
                String reason = (String) arg1;
                com.vungle.ads.internal.network.e_2.b(client, reason);
                return;
            }
            case 25: {
                com.vungle.ads.internal.platform.a_2 platform = (com.vungle.ads.internal.platform.a_2) arg0;
                AdvertisingInfo advertisingInfo = (AdvertisingInfo) arg1;
                com.vungle.ads.internal.platform.a_2.b(platform, advertisingInfo);
                return;
            }
            case 26: {
                com.vungle.ads.internal.ui.e_2 adView = (com.vungle.ads.internal.ui.e_2) arg0;
                WebView webView = (WebView) arg1;
                com.vungle.ads.internal.ui.e_2.b(adView, webView);
                return;
            }
            case 27: {
                Context context = (Context) arg0;
                com.vungle.ads.internal.util.a_2 imageHelper = (com.vungle.ads.internal.util.a_2) arg1;
                // Here the Context comes first and the helper second, and both reach the static
                // call in that order; instances must be built with this per-opcode order.
                com.vungle.ads.internal.util.a_2.a(context, imageHelper);
                return;
            }
            case 28: {
                PluginTasks plugin = (PluginTasks) arg0;
                TaskCompletionSource task = (TaskCompletionSource) arg1;
                PluginTasks.run(plugin, task);
                return;
            }
            default: {
                // Reached by every opcode not listed, including negatives and values above 28, so
                // a wrong opcode shows up as a cast failure here rather than as an error about the
                // opcode.
                FlutterFirebasePluginRegistry.a((com.google.firebase.g_2) arg0, (TaskCompletionSource) arg1);
                return;
            }
        }
    }
}
