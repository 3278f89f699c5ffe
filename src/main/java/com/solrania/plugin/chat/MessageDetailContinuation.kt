/*
 * Collects the service's message flow for chatId; a fresh BooleanRef per run makes the first
 * emission answer callback and later ones update details.
 */
package com.solrania.plugin.chat

import app.chat.api.ChatService
import kotlin.jvm.internal.Ref

internal class MessageDetailContinuation(
    private val service: ChatService,
    private val callback: (Result<List<IMMessage>>) -> Unit,
    private val chatId: Long
) {
    suspend fun run() {
        val ref = Ref.BooleanRef()
        val flow = service.getMessagesFlow(Int.MAX_VALUE)
        flow.collect(MessageDetailCollector(ref, callback, chatId))
    }
}
