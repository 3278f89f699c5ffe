package app.widget.ui

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient

// Continuation of LocationUtils.requestCurrentLocation()
internal class CurrentLocationContinuation (
    private val outer: LocationUtils,
) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var client: FusedLocationProviderClient? = null

    suspend fun invokeSuspend(priority: Int): Result<Location?> {
        // Runs requestCurrentLocation() again on the stored client with the given priority.
        val outcome = with(outer) { client!!.requestCurrentLocation(priority) }
        result = outcome
        return outcome
    }
}
