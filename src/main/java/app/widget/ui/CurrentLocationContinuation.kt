@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.widget.ui

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of LocationUtils.requestCurrentLocation()
internal class CurrentLocationContinuation (
    @JvmField
    private val outer: LocationUtils,
    completion: Continuation<in CurrentLocationContinuation>
): ContinuationImpl(completion as Continuation<Any?>) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var client: FusedLocationProviderClient? = null

    override final fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        // Resumes requestCurrentLocation() with null and 0. A suspended outcome passes straight
        // through, and any other outcome is wrapped as a Result<Location>.
        val outcome = outer.requestCurrentLocation(null, 0, this)
        if (outcome === COROUTINE_SUSPENDED)
            return outcome
        return Result<Location>(outcome)
    }
}
