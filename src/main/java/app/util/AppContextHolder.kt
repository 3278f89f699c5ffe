/*
 * Hands out an application-wide Context. A context stored through setContext takes priority; when
 * none is stored, getContext looks up the current Application reflectively through framework
 * classes. The value is held in a static object, which is why the lint check is suppressed.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    @SuppressLint("PrivateApi")
    fun getContext(): Context {
        // The pending context is copied in on every call, so a context set later through
        // setContext replaces the cached one on the next call.
        cachedAppContext = pendingContext
        if (cachedAppContext == null) {
            // Without a stored context, look the application up through hidden framework classes
            try {
                // Tries AppGlobals first and falls back to ActivityThread only if that lookup
                // throws; an Exception from the second lookup is just printed.
                try {
                    val activityThreadClass = Class.forName("android.app.AppGlobals")
                    val getInitialApplicationMethod =
                        activityThreadClass.getMethod("getInitialApplication")
                    cachedAppContext = getInitialApplicationMethod.invoke(null) as Application
                } catch (e: Exception) {
                    try {
                        val activityThreadClass = Class.forName("android.app.ActivityThread")
                        val getApplicationMethod =
                            activityThreadClass.getMethod("currentApplication")
                        cachedAppContext = getApplicationMethod.invoke(null) as Application
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            } catch (e: Throwable) {
                // Throwables that are not Exceptions, such as Errors, clear the cache and
                // propagate.
                cachedAppContext = null
                throw e
            }
        }
        return cachedAppContext!!
    }

    fun setContext(context: LocalizedContext) {
        pendingContext = context
    }

    private var cachedAppContext: Context? = null
    /**
     * Written only by setContext; LocaleConfig stores its locale-specific configuration context
     * here.
     */
    private var pendingContext: Context? = null
}
