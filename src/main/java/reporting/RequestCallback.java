/*
 * Callback for a GraphRequest whose target and behavior depend on kind. With kind 0 the target is
 * a list of PendingReport. Each report is sent only when the response's a() returns null and the
 * JSON from its c() has success set to true. Any other kind passes the response to
 * DeviceAuthDialog.d.
 */
package reporting;

import sdkcore.RequestResult;

import com.facebook.GraphRequest;
import com.facebook.login.DeviceAuthDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestCallback implements GraphRequest.b_2 {
    public final int kind;

    public final Object target;

    public RequestCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void a(RequestResult response) {
        switch (this.kind) {
            case 0:
                ArrayList validReports = (ArrayList) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(validReports, "$validReports");
                try {
                    if (response.a() == null) {
                        JSONObject json = response.c();

                        // A missing or non-boolean success field throws JSONException, which is
                        // caught below, so no report is sent; a null JSON object also sends
                        // nothing.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(json == null ? null : Boolean.valueOf(json.getBoolean("success")), Boolean.TRUE)) {
                            Iterator it = validReports.iterator();
                            while (it.hasNext()) {
                                ((PendingReport) it.next()).send();
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (JSONException unused) {
                    return;
                }
            default:
                DeviceAuthDialog.d((DeviceAuthDialog) this.target, response);
                return;
        }
    }
}
