package com.solrania.plugin.chat

internal class DeleteMessageContinuation(
    private val callback: (Result<Boolean>) -> Unit,
    private val flag: Boolean
) {
    suspend fun run() {
        // Only forwards flag; no deletion is performed in this step.
        callback(Result.success(flag))
    }
}
