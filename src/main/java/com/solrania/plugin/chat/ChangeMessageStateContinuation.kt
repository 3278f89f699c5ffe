/*
 * Always reports success to callback; run performs no state change itself.
 */
package com.solrania.plugin.chat

internal class ChangeMessageStateContinuation(
    private val callback: (Result<Unit>) -> Unit
) {
    suspend fun run() {
        callback(Result.success(Unit))
    }
}
