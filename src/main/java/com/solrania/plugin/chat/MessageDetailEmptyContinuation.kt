/*
 * Answers callback with success and an empty message list, never a failure.
 */
package com.solrania.plugin.chat

internal class MessageDetailEmptyContinuation(
    private val callback: (Result<List<IMMessage>>) -> Unit
) {
    suspend fun run() {
        callback(Result.success(emptyList()))
    }
}
