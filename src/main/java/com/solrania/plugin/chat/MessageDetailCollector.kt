/*
 * Collects message lists from a flow and routes each one to ChatHandler on the main dispatcher.
 * The shared first flag, created by the caller, decides which path an emission takes, so one
 * collector and one flag serve a single request.
 */
package com.solrania.plugin.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import chat.model.IMMessage as LocalMessage

internal class MessageDetailCollector(
    private val first: Ref.BooleanRef,
    private val callback: (Result<List<IMMessage>>) -> Unit,
    private val chatId: Long
) : FlowCollector<List<LocalMessage>> {
    override suspend fun emit(value: List<LocalMessage>) {
        // Only the first emission answers callback; later lists go to updateMessageDetails for
        // chatId.
        if (!first.element) {
            // The flag is set before the dispatcher switch, so the next emission takes the update
            // path.
            first.element = true
            withContext(Dispatchers.Main) {
                ChatHandler.getMessageDetailResult(value, callback)
            }
        } else {
            withContext(Dispatchers.Main) {
                ChatHandler.updateMessageDetails(chatId, value)
            }
        }
    }
}
