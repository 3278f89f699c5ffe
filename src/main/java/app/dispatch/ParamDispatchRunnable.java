/*
 * Runs one three-argument call later, chosen by the opcode given when the object is built. run()
 * switches on opcode, casts arg0 to arg2 and passes them on, mostly in stored order. Every opcode
 * outside 0 to 10 runs the default, which hands a ChannelMessage to ChannelHandler.
 */
package app.dispatch;

import channels.ChannelHandler;
import messages.ChannelMessage;
import sqlite.SqlQuery;
import tasks.PluginTasks;
import tracking.EventSender;

import androidx.room.QueryDatabase;
import androidx.room.QueryProgram;

import android.app.Activity;
import android.view.View;

import com.applovin.impl.ce;
import com.applovin.impl.ge;
import com.applovin.impl.mg;
import com.applovin.impl.ud;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.vungle.ads.internal.load.e_2$b;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Runs one of several deferred three-argument calls, chosen by the opcode.
 */
public final class ParamDispatchRunnable implements Runnable {
    
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    public final int opcode;

    /**
     * Same argument order as MappedDispatchRunnable: three objects first, then the opcode; nothing
     * is checked until run().
     */
    public ParamDispatchRunnable(Object a, Object b, Object c, int op) {
        this.opcode = op;
        this.arg0 = a;
        this.arg1 = b;
        this.arg2 = c;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                // Gets the same argument types that MappedDispatchRunnable opcode 0 passes to
                // logQuery, but calls logQueryWithSignal.
                QueryDatabase.logQueryWithSignal((QueryDatabase) arg0, (SqlQuery) arg1, (QueryProgram) arg2);
                return;
            }
            case 1: {
                EventSender.send((EventSender) arg0, (String) arg1, (Hashtable) arg2);
                return;
            }
            case 2: {
                com.applovin.impl.adview.a_2.m((com.applovin.impl.adview.a_2) arg0, (String) arg1, (String) arg2);
                return;
            }
            case 3: {
                ce.a_2.b((ce.a_2) arg0, (ce) arg1, (ud) arg2);
                return;
            }
            case 4: {
                com.applovin.impl.mediation.g_2.e((com.applovin.impl.mediation.g_2) arg0, (MaxAdapterResponseParameters) arg1, (Activity) arg2);
                return;
            }
            case 5: {
                com.applovin.impl.mediation.g_2.m((com.applovin.impl.mediation.g_2) arg0, (ge) arg1, (Runnable) arg2);
                return;
            }
            case 6: {
                mg.a((mg) arg0, (View) arg1, (List) arg2);
                return;
            }
            case 7: {
                // All three slots must hold File objects, and they are passed in stored order.
                e_2$b.b((File) arg0, (File) arg1, (File) arg2);
                return;
            }
            case 8: {
                PluginTasks.runWithArguments((PluginTasks) arg0, (Map) arg1, (TaskCompletionSource) arg2);
                return;
            }
            case 9: {
                com.google.firebase.g_2 app = (com.google.firebase.g_2) arg1;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) arg2;
                // Opcodes 9 and 10 both carry an app and a TaskCompletionSource, but in opposite
                // slots: opcode 9 has the app in arg1, opcode 10 has it in arg2.
                io.flutter.plugins.firebase.core.b_2.l((io.flutter.plugins.firebase.core.b_2) arg0, app, taskCompletionSource);
                return;
            }
            case 10: {
                io.flutter.plugins.firebase.crashlytics.i_2.e((io.flutter.plugins.firebase.crashlytics.i_2) arg0, (TaskCompletionSource) arg1, (com.google.firebase.g_2) arg2);
                return;
            }
            default: {
                // The ChannelMessage is in arg0 and the handler in arg1; the handler is passed as
                // the second argument, not used as a receiver.
                ChannelHandler.handle((ChannelMessage) arg0, (ChannelHandler) arg1, (String) arg2);
                return;
            }
        }
    }
}
