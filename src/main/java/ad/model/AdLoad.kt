/*
 * Turns the callback-based AdLoader.load into a suspend call that resumes with the delivered
 * LoadResult.
 */
package ad.model

import ad.AdTaskBase
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun AdLoader.awaitLoad(
    task: AdTaskBase,
    adUnit: AdUnitConfig
): LoadResult = suspendCancellableCoroutine { cont ->
    load(task, adUnit) { result ->
        cont.resume(result)
    }
}
