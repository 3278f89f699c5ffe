/*
 * Resumes a waiting coroutine with the location it receives, wrapped in Result, so a null location
 * becomes a failure value rather than an exception.
 */
package app.widget.ui

import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Lambda
import kotlin.Result

internal class LocationResumeCallback (
    private val continuation: Continuation<Result<Location>>
): Lambda<Unit>(1), Function1<Location?, Unit> {
    override final fun invoke(location: Location?) {
        // Each branch resumes once; a second resume of the same continuation would throw.
        if (location != null)
            continuation.resume(Result.success(location))
        else
            continuation.resume(Result.failure(IllegalStateException("no location available")))
    }
}
