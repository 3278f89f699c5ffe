/*
 * Resumes a waiting coroutine when a location task fails, passing the exception on as
 * Result.failure instead of throwing it.
 */
package app.widget.ui

import android.location.Location
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.Result

internal class LocationFailureListener (
    private val continuation: Continuation<Result<Location>>
): OnFailureListener {
    override final fun onFailure(it: Exception) {
        continuation.resume(Result.failure(it))
    }
}
