package com.solrania.plugin.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal class MessageDetailCollector(
    private val first: Ref.BooleanRef,
    private val callback: (Result<List<ImMessage>>) -> Unit,
    private val chatId: Long
) : FlowCollector<List<ImMessage>> {
    override suspend fun emit(value: List<ImMessage>) {
        // Only the first emission answers callback; later lists go to messageDetailListCoroutine
        // for chatId.
        if (!first.element) {
            first.element = true
            // Both paths switch to Main before invoking.
            withContext(Dispatchers.Main) {
                messageDetailCoroutine(callback, value)
            }
        } else {
            withContext(Dispatchers.Main) {
                messageDetailListCoroutine(chatId, value)
            }
        }
    }
}
