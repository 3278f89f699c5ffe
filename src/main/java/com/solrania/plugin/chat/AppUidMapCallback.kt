/*
 * Completes the deferred from a Result callback, turning any failure into an empty map instead of
 * an exception.
 */
package com.solrania.plugin.chat

import kotlinx.coroutines.CompletableDeferred

internal class AppUidMapCallback(
    private val deferred: CompletableDeferred<Map<Long, String>>
) : (Result<Map<Long, String>>) -> Unit {
    override fun invoke(result: Result<Map<Long, String>>) {
        deferred.complete(result.getOrElse { emptyMap() })
    }
}
