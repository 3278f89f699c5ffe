/*
 * Records an analytics event through the SDK reporter with a fixed weight and normal priority. It
 * then optionally mirrors the event to a statistics server whose host comes from the
 * Flutter-prefixed store key. The mirrored request is an asynchronous form POST whose result
 * SilentHttpCallback discards.
 */
package app.util

import stat.StatReporter as SdkStatReporter
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import stat.Priority

object StatReporter {
    fun reportStat(action: String, vararg extra: Pair<String, String>) {
        SdkStatReporter.log(action, 1.0f, Priority.NORMAL, *extra)
        val service = KeyValueStore.getString(
            "statisticServiceIP",
            null,
            flutterPrefix = true
        )
        // Also send the event to the statistics server when one is configured
        if (service != null && service != "192.168.") {
            // Extras are joined into one field; for example, ("a","1") and ("b","2") give
            // "a=1&b=2", which is sent as the extra form value.
            val extraString = extra.joinToString(
                separator = "&",
                transform = PairFormatter
            )
            // enqueue returns at once, and the call runs on OkHttp's dispatcher threads.
            OkHttpClient()
                .newCall(
                    Request.Builder()
                        .url("http://$service:9090/stat")
                        .post(
                            FormBody.Builder()
                                .add("action", action)
                                .add("extra", extraString)
                                .build()
                        )
                        .build()
                )
                .enqueue(SilentHttpCallback())
        }
    }
}
