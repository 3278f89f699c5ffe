// Stand-in for Play services' com.google.android.gms.location: the fused location client, answered from the last fixes that Android's LocationManager holds.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
    const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    const val PRIORITY_LOW_POWER = 104
}

class LastLocationRequest private constructor(val maxUpdateAgeMillis: Long) {
    class Builder {
        private var maxUpdateAgeMillis = Long.MAX_VALUE
        fun setMaxUpdateAgeMillis(maxUpdateAgeMillis: Long) = apply { this.maxUpdateAgeMillis = maxUpdateAgeMillis }
        fun build() = LastLocationRequest(maxUpdateAgeMillis)
    }
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    @SuppressLint("MissingPermission")
    private fun newestFix(): Location? {
        val manager = context.getSystemService(LocationManager::class.java)!!
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    /**
     * Priority is ignored and no fresh fix is taken: the result is the newest last-known fix of
     * any enabled provider, or null, while the real client actively requests a current location.
     */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location> {
        val source = TaskCompletionSource<Location>()
        if (cancellationToken?.isCancellationRequested() == true) source.trySetCanceled() else source.setResult(newestFix())
        return source.task
    }

    fun getLastLocation(request: LastLocationRequest): Task<Location> {
        val source = TaskCompletionSource<Location>()
        source.setResult(newestFix()?.takeIf { System.currentTimeMillis() - it.time <= request.maxUpdateAgeMillis })
        return source.task
    }
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context.applicationContext ?: context)
}
