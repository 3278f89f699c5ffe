package com.solrania

import android.net.ConnectivityManager
import android.os.Looper
import android.net.NetworkCapabilities
import app.mellalix.ActivityLifecycleTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import kotlinx.atomicfu.AtomicInt

/** Runs the main looper, its clock going with real time (so delays on Main end), until [condition] holds; false after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (!condition()) {
        if (System.nanoTime() > end) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    return true
}

/** What Android tells the app's default-network callback (NetMonitor) when Wi-Fi comes up or goes. */
fun network(up: Boolean) {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val wifi = ShadowNetwork.newInstance(1)
    val capabilities = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }
    shadowOf(connectivity).networkCallbacks.forEach {
        if (up) {
            it.onCapabilitiesChanged(wifi, capabilities)
            it.onAvailable(wifi)
        } else {
            it.onLost(wifi)
        }
    }
    Dart.idle()
}

/** A new process starts with no activity started; Robolectric keeps objects across tests, so say so. */
fun noActivityStarted() {
    (ActivityLifecycleTracker::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.get(null) as AtomicInt).value = 0
}

/** Lines logged at Info and above (CrashlyticsLogger, from MainApplication's LogConfig). */
fun loggedLines(): List<String> = FirebaseCrashlytics.getInstance().lines
