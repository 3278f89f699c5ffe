/*
 * Holds a prefixed WorkManager logger tag and a zero default flags value.
 */
package app.work.tracking

import androidx.work.Logger

internal object TrackingTags {
    private val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    val tag: String
        get() = TAG
    const val DEFAULT_FLAGS = 0
}
