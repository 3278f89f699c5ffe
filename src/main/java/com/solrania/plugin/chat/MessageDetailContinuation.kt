package com.solrania.plugin.chat

import imchat.ChatService
import kotlin.jvm.internal.Ref

internal class MessageDetailContinuation(
    private val service: ChatService,
    private val callback: (Result<List<ImMessage>>) -> Unit,
    private val chatId: Long
) {
    suspend fun run() {
        // The shared flag lets the collector tell the first emission from later ones.
        val ref = Ref.BooleanRef()
        val flow = service.messageFlow(Int.MAX_VALUE)
        flow.collect(MessageDetailCollector(ref, callback, chatId))
    }
}
