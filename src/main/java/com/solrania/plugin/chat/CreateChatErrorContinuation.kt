/*
 * Always fails callback with IllegalStateException; CreateChatContinuation uses it for unmapped
 * chat types.
 */
package com.solrania.plugin.chat

internal class CreateChatErrorContinuation(
    private val callback: (Result<ChatSession?>) -> Unit
) {
    suspend fun run() {
        callback(Result.failure(IllegalStateException("unSupport chatType")))
    }
}
