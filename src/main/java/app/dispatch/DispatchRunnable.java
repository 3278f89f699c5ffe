/*
 * Bundles one deferred two-argument call with its arguments so it can run later on an executor.
 * run() switches on opcode, casts arg0 and arg1, and passes them on. Opcodes 0 to 17 each have
 * their own case, and every other value reaches the default, which fills a SettableFuture from a
 * Callable. Opcode 8 wraps its work in CrashShield, so a failure is recorded instead of thrown.
 * Opcode 12 reads the holder's state only when the task runs.
 */
package app.dispatch;

import audio.AudioEvents;
import decoding.DecoderStats;
import eventsupport.EventForwarder;
import eventsupport.EventProcessor;
import observers.ObserverGroup;
import crash.CrashShield;
import sdkcore.SdkSettings;
import sdkcore.TokenManager;
import state.StateHolder;
import video.VideoEvents;

import android.app.job.JobParameters;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.applovin.impl.p9;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.NativeCrashReporter;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.facebook.AccessToken;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.TJUser;
import com.vungle.ads.internal.b_2$a;
import com.vungle.ads.k0_2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one of several deferred two-argument calls, chosen by the opcode.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * 0 to 17 choose a listed case; any other value, negatives included, runs the default future
     * branch.
     */
    public final int opcode;

    public final Object arg0;
    public final Object arg1;

    /**
     * Takes the opcode first, then the two objects; their types are not checked until run() casts
     * them.
     */
    public DispatchRunnable(int op, Object a, Object b) {
        this.opcode = op;
        this.arg0 = a;
        this.arg1 = b;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                MultiInstanceInvalidationClient client = (MultiInstanceInvalidationClient) arg0;
                String[] tables = (String[]) arg1;
                int i = MultiInstanceInvalidationClient$callback$1.b;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(client, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tables, "$tables");
                // Both null checks run before e() is called. The callee gets a copy of tables made
                // when the task runs, so it cannot change the caller's array.
                client.e().i(Arrays.copyOf(tables, tables.length));
                return;
            }
            case 1: {
                List observers = (List) arg0;
                ObserverGroup group = (ObserverGroup) arg1;
                ObserverGroup.dispatch(observers, group);
                return;
            }
            case 2: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) arg0;
                com.google.common.util.concurrent.ListenableFuture future = (com.google.common.util.concurrent.ListenableFuture) arg1;
                ConstraintTrackingWorker.a(worker, future);
                return;
            }
            case 3: {
                AppLovinAdServiceImpl service = (AppLovinAdServiceImpl) arg0;
                p9 callback = (p9) arg1;
                AppLovinAdServiceImpl.c(service, callback);
                return;
            }
            case 4: {
                NativeCrashReporter reporter = (NativeCrashReporter) arg0;
                com.applovin.impl.sdk.e_2.b_2 crashLog = (com.applovin.impl.sdk.e_2.b_2) arg1;
                NativeCrashReporter.a(reporter, crashLog);
                return;
            }
            case 5: {
                com.applovin.impl.sdk.j_2 sdk = (com.applovin.impl.sdk.j_2) arg0;
                String json = (String) arg1;
                com.applovin.impl.sdk.j_2.l(sdk, json);
                return;
            }
            case 6: {
                ImageView imageView = (ImageView) arg0;
                Uri uri = (Uri) arg1;
                // ImageViewUtils.e takes the Uri before the view, the reverse of the stored order.
                ImageViewUtils.e(uri, imageView);
                return;
            }
            case 7: {
                TokenManager manager = (TokenManager) arg0;
                AccessToken.a_2 callback = (AccessToken.a_2) arg1;
                TokenManager.refresh(manager, callback);
                return;
            }
            case 8: {
                String eventName = (String) arg0;
                Bundle parameters = (Bundle) arg1;
                EventForwarder forwarder = EventForwarder.INSTANCE;
                // When CrashShield marks EventForwarder as crashing, the event is dropped and
                // nothing is logged.
                if (CrashShield.isObjectCrashing(EventForwarder.class)) {
                    return;
                }
                try {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventName, "$eventName");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parameters, "$parameters");
                    Context applicationContext = SdkSettings.getApplicationContext();
                    // A new logger is built on every run from the context returned by SdkSettings,
                    // not from any stored context.
                    com.facebook.appevents.j_2 appEventsLogger = new com.facebook.appevents.j_2(applicationContext);
                    // This call takes the parameters first and the event name second.
                    appEventsLogger.b(parameters, eventName);
                    return;
                } catch (Throwable error) {
                    CrashShield.handleThrowable(EventForwarder.class, error);
                    return;
                }
            }
            case 9: {
                String value = (String) arg0;
                EventProcessor processor = (EventProcessor) arg1;
                EventProcessor.process(processor, value);
                return;
            }
            case 10: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) arg0;
                JobParameters jobParameters = (JobParameters) arg1;
                int jobServiceState = JobInfoSchedulerService.a;
                // Passing false asks JobScheduler not to reschedule; the job is reported finished
                // as soon as this task runs.
                service.jobFinished(jobParameters, false);
                return;
            }
            case 11: {
                AudioEvents.Dispatcher dispatcher = (AudioEvents.Dispatcher) arg0;
                DecoderStats stats = (DecoderStats) arg1;
                // Opcodes 11 and 13 take the same DecoderStats, and only the dispatcher cast
                // decides whether the audio or the video report runs.
                AudioEvents.Dispatcher.reportStats(dispatcher, stats);
                return;
            }
            case 12: {
                StateHolder holder = (StateHolder) arg0;
                StateHolder.Listener listener = (StateHolder.Listener) arg1;
                // The state is read at run time, so the listener gets the holder's value at that
                // moment, not the value when the task was built.
                listener.onState(holder.getState());
                return;
            }
            case 13: {
                VideoEvents.Dispatcher dispatcher = (VideoEvents.Dispatcher) arg0;
                DecoderStats stats = (DecoderStats) arg1;
                VideoEvents.Dispatcher.reportStats(dispatcher, stats);
                return;
            }
            case 14: {
                String userId = (String) arg0;
                TJSetUserIDListener listener = (TJSetUserIDListener) arg1;
                TJUser.a(userId, listener);
                return;
            }
            case 15: {
                com.vungle.ads.q_2 ad = (com.vungle.ads.q_2) arg0;
                k0_2 adSize = (k0_2) arg1;
                // Opcodes 15, 16 and 17 all carry a k0_2 in arg1 and differ only in the receiver
                // type expected in arg0.
                com.vungle.ads.q_2.a(ad, adSize);
                return;
            }
            case 16: {
                com.vungle.ads.internal.b_2 adInternal = (com.vungle.ads.internal.b_2) arg0;
                k0_2 adSize = (k0_2) arg1;
                b_2$a.e(adInternal, adSize);
                return;
            }
            case 17: {
                com.vungle.ads.internal.i_2 adLoader = (com.vungle.ads.internal.i_2) arg0;
                k0_2 adSize = (k0_2) arg1;
                com.vungle.ads.internal.i_2.a(adLoader, adSize);
                return;
            }
            default: {
                com.google.common.util.concurrent.SettableFuture settableFuture = (com.google.common.util.concurrent.SettableFuture) arg0;
                Callable callable = (Callable) arg1;
                // If the future was cancelled before the task runs, the callable is never invoked,
                // so its work and side effects do not happen.
                if (!settableFuture.isCancelled()) {
                    try {
                        // Any Throwable from call(), checked or unchecked, completes the future
                        // with that failure instead of escaping run().
                        settableFuture.set(callable.call());
                    } catch (Throwable t) {
                        settableFuture.setException(t);
                    }
                }
                return;
            }
        }
    }
}
