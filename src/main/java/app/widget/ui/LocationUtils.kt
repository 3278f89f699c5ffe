/*
 * Looks up the device's approximate position for the widget as a latitude/longitude pair, or
 * returns null when it can't. getLocation checks three things in order: location is switched on,
 * coarse permission is granted, and Google Play services is usable. It logs at Info and returns
 * null at the first check that fails. It then asks the fused provider for a low-power current fix
 * up to twice, and falls back to a recent cached fix. requestCurrentLocation turns the
 * callback-based Play services task into a suspending call, and the Play services objects are
 * created lazily once and shared by every call.
 */
package app.widget.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import app.util.AppContextHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import co.touchlab.kermit.Severity
import logging.Logging
import logsupport.LogUtils

object LocationUtils {
    private const val TAG = "LocationUtils"

    private val googleApiAvailability by lazy { GoogleApiAvailability() }
    /**
     * Built on first use from the context AppContextHolder returns at that moment, then reused for
     * every later request.
     */
    private val locationProvider by lazy {
        LocationServices.getFusedLocationProviderClient(AppContextHolder.getContext())
    }

    /**
     * The permission lint is suppressed because getLocation checks coarse-location permission at
     * runtime before any provider call.
     */
    @SuppressLint("MissingPermission")
    suspend fun getLocation(): LocationCoordinate? {
        val locationManager = AppContextHolder.getContext().getSystemService(LocationManager::class.java)!!

        val providers = mutableListOf<String>()
        // From Android 12 (S) the platform fused provider is checked; older versions check the
        // network provider instead. Both the master location switch and every listed provider must
        // be on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            providers.add(LocationManager.FUSED_PROVIDER)
        } else {
            providers.add(LocationManager.NETWORK_PROVIDER)
        }

        val isEnabled = locationManager.isLocationEnabled && providers.all {
            locationManager.isProviderEnabled(it)
        }

        if (!isEnabled) {
            // The log call runs only when compareMinLevel gives zero or less for Info; the same
            // guard wraps each log in this file.
            if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
                Logging.log(Severity.Info, TAG, "location service is disabled", null)
            }
            return null
        }

        // Only ACCESS_COARSE_LOCATION is checked; fine location permission plays no part in the
        // decision.
        val permissionState =
            AppContextHolder.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
                Logging.log(Severity.Info, TAG, "location service has no permission", null)
            }
            return null
        }

        // The Play services check and both location calls run on the IO dispatcher, and the
        // lambda's return value becomes getLocation's result.
        return withContext(Dispatchers.IO) {
            val enabled = isGooglePlayServicesAvailable()
            if (!enabled) {
                if (LogUtils.compareMinLevel(Logging, Severity.Info) <= 0) {
                    Logging.log(Severity.Info, TAG, "google service not enable", null)
                }
                return@withContext null
            }

            var currentLocation: Location? = null
            // Makes at most two attempts: the first non-null fix ends the loop, and getOrNull
            // turns a failed task into null, so a failure counts as an empty attempt rather than
            // throwing. For example, null and then a fix returns the fix from the second call.
            for (i in 0 until 2) {
                if (currentLocation == null) {
                    currentLocation = locationProvider.requestCurrentLocation(
                        priority = Priority.PRIORITY_LOW_POWER,
                    ).getOrNull()
                } else {
                    break
                }
            }

            if (currentLocation == null) {
                // fall back to a cached fix that is at most 20 minutes old
                currentLocation = locationProvider.getLastLocation(
                    LastLocationRequest.Builder().setMaxUpdateAgeMillis(1200000L).build()
                ).await()
            }

            // Null from both the live requests and the cache yields null; otherwise only latitude
            // and longitude are kept.
            return@withContext currentLocation?.let {
                LocationCoordinate(it.latitude, it.longitude)
            }
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other result code counts as unavailable.
     */
    private suspend fun isGooglePlayServicesAvailable(): Boolean = withContext(Dispatchers.IO) {
        googleApiAvailability.isGooglePlayServicesAvailable(AppContextHolder.getContext()) == ConnectionResult.SUCCESS
    }

    /**
     * Success resumes with Result.success, where the location itself may be null, and failure
     * resumes with Result.failure carrying the exception.
     */
    internal suspend fun FusedLocationProviderClient.requestCurrentLocation(priority: Int): Result<Location?> {
        return suspendCancellableCoroutine { continuation ->
            val cancellationTokenSource = CancellationTokenSource()

            getCurrentLocation(priority, cancellationTokenSource.token)
                .addOnSuccessListener { location -> continuation.resume(Result.success(location)) }
                .addOnFailureListener { e -> continuation.resume(Result.failure(e)) }

            // Cancelling the waiting coroutine cancels the token, so the pending
            // getCurrentLocation request is dropped too.
            continuation.invokeOnCancellation { cancellationTokenSource.cancel() }
        }
    }
}
