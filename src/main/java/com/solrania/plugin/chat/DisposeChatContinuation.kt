/*
 * Always reports true to callback; run itself releases nothing.
 */
package com.solrania.plugin.chat

internal class DisposeChatContinuation(
    private val callback: (Result<Boolean>) -> Unit
) {
    suspend fun run() {
        callback(Result.success(true))
    }
}
