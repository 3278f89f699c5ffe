/*
 * Turns a session lookup into a callback result; a missing service is success with null, not
 * failure.
 */
package com.solrania.plugin.chat

import app.chat.api.ChatService
import util.toChatSession

internal class CreateChatResultContinuation(
    private val service: ChatService?,
    private val handler: ChatHandler,
    private val callback: (Result<ChatSession?>) -> Unit
) {
    suspend fun run() {
        if (service != null) {
            // The service is cached before callback runs, so the entry exists when the caller sees
            // it; a repeated chatId overwrites the old entry.
            handler.chatCache[service.currentChat().chatId] = service
            callback(Result.success(service.toChatSession()))
        } else {
            callback(Result.success(null))
        }
    }
}
