/*
 * Removes deprecated events and event parameters according to rules parsed from a JSON string in
 * the app's settings. enable() sets the flag and loads the rules, and filterParams and
 * filterEvents do nothing until it has run. Each top-level JSON key is an event name: keys flagged
 * is_deprecated_event go into a name set used by filterEvents, and the rest become rules whose
 * listed parameters filterParams removes. Every entry point first checks CrashShield and hands
 * thrown errors to it.
 */
package app.analytics.deprecated

import com.facebook.appevents.d_2
import com.facebook.internal.M_2
import com.facebook.internal.v_2
import org.json.JSONArray
import org.json.JSONObject
import sdk.SdkConfig
import crash.CrashShield

object DeprecatedEventFilter {
    private val rules = ArrayList<DeprecatedRule>()
    private val deprecatedEventNames = HashSet<String>()
    private var enabled = false

    @JvmStatic
    fun enable() {
        if (CrashShield.isObjectCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            enabled = true
            loadRules()
        } catch (e: Throwable) {
            CrashShield.handleThrowable(DeprecatedEventFilter::class.java, e)
        }
    }

    @Synchronized
    private fun loadRules() {
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            val appId = SdkConfig.getApplicationId()
            // A null settings object or a null string ends the load and leaves earlier rules in
            // place; an empty string also skips parsing.
            val settings = v_2.h(appId, false) ?: return

            val eventString = settings.h() ?: return
            if (eventString.isNotEmpty()) {
                val rulesJSON = JSONObject(eventString)
                // Only rules are cleared here; deprecatedEventNames is only ever added to, so
                // names from an earlier load stay.
                rules.clear()

                val eventJSONKeys = rulesJSON.keys()
                while (eventJSONKeys.hasNext()) {
                    val key = eventJSONKeys.next()
                    // A value that is not an object makes getJSONObject throw, and the Exception
                    // catch below ends the load there, keeping the rules added before it.
                    val eventJSON = rulesJSON.getJSONObject(key) ?: continue
                    // An event marked deprecated is dropped whole, so no parameter rule is built
                    // for it.
                    if (eventJSON.optBoolean("is_deprecated_event")) {
                        deprecatedEventNames.add(key)
                        continue
                    }

                    val deprecatedParams =
                        eventJSON.optJSONArray("deprecated_param") as JSONArray?
                    val rule = DeprecatedRule(eventName = key, deprecatedParams = ArrayList())
                    if (deprecatedParams != null) {
                        val list = M_2.g(deprecatedParams)
                        rule.deprecatedParams = list
                    }
                    rules.add(rule)
                }
            }


        } catch (e: Exception) {
            // swallow
        } catch (e: Throwable) {
            CrashShield.handleThrowable(this, e)
        }
    }

    @JvmStatic
    fun filterParams(eventName: String, params: HashMap<String, Any>) {
        if (CrashShield.isObjectCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }

            // Copies the keys so that params can be changed inside the loop without a
            // ConcurrentModificationException.
            val keys = ArrayList<String>(params.keys)
            val rulesToApply = ArrayList<DeprecatedRule>(rules)

            // For example, params {a, b, c} for event "purchase", with a rule for "purchase"
            // listing [b], leaves {a, c}.
            for (rule in rulesToApply) {
                if (rule.eventName != eventName) {
                    continue
                }

                for (paramName in keys) {
                    if (rule.deprecatedParams.contains(paramName)) {
                        params.remove(paramName)
                    }
                }
            }
        } catch (e: Throwable) {
            CrashShield.handleThrowable(DeprecatedEventFilter::class.java, e)
        }
    }

    @JvmStatic
    fun filterEvents(events: ArrayList<d_2>) {
        if (CrashShield.isObjectCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // Removing through the iterator keeps the loop valid while the list shrinks.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.d())) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            CrashShield.handleThrowable(DeprecatedEventFilter::class.java, e)
        }
    }

    /**
     * deprecatedParams is var so that the parsed list can replace the empty default.
     */
    internal class DeprecatedRule(val eventName: String, var deprecatedParams: List<String>)
}
