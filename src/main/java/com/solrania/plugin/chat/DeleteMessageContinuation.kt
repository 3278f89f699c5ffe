package com.solrania.plugin.chat

internal class DeleteMessageContinuation(
    private val callback: (Result<Boolean>) -> Unit,
    private val deleted: Boolean
) {
    suspend fun run() {
        // Only forwards deleted; no deletion is performed in this step.
        callback(Result.success(deleted))
    }
}
