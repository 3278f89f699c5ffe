/*
 * Counts started activities and turns the count's transitions into calls on every registered
 * LifecycleListener. The first start sends onForeground. The stop that brings the count back to
 * zero sends onBackground and posts onRefresh to the main looper three seconds later. Create and
 * destroy callbacks reach listeners only while the count is zero. Listeners are kept in
 * registration order in one shared list.
 */
package app.mellalix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import kotlinx.atomicfu.atomic

object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    // Number of currently started activities
    private val startedCount = atomic(0)
    private val listeners = mutableListOf<LifecycleListener>()

    fun notifyRefresh() {
        listeners.forEach { it.onRefresh() }
    }

    fun addListener(listener: LifecycleListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // A listener added while an activity is already started gets onForeground at once
            // instead of waiting for the next start.
            if (startedCount.value > 0) {
                listener.onForeground()
            }
        }
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        if (startedCount.value == 0) {
            listeners.forEach { it.onCreate() }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (startedCount.value == 0) {
            listeners.forEach { it.onDestroyed() }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount.incrementAndGet() == 1) {
            listeners.forEach { it.onForeground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Only the stop that takes the count from 1 to 0 counts as going to the background: with
        // two started activities, one stop leaves 1 and notifies nobody.
        if (startedCount.decrementAndGet() == 0) {
            listeners.forEach { it.onBackground() }
            val handler = Handler(Looper.getMainLooper())
            // Listeners are refreshed a few seconds after the app went to the background
            handler.postDelayed({
                notifyRefresh()
            }, 3000)
        }
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }
}
