/*
 * Turns a flow of database message-row lists into a flow of IMMessage lists. Collecting it
 * collects the upstream through a wrapper collector. That collector maps each emitted list row by
 * row with ChatMessageMapper and passes the result on.
 */
package app.chat.session

import app.db.ChatMessage
import chat.model.ChatMessageMapper
import chat.model.IMMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatMessageFlow(private val upstream: Flow<List<ChatMessage>>) :
    Flow<List<IMMessage>> {
    override suspend fun collect(collector: FlowCollector<List<IMMessage>>) {
        // Each collect call starts its own collection of the upstream, wrapped so its rows reach
        // the given collector as IMMessage values.
        upstream.collect(ChatMessageCollector(collector))
    }

    class ChatMessageCollector<T>(private val collector: FlowCollector<List<IMMessage>>) :
        FlowCollector<T> {
        /**
         * The cast is unchecked and relies on the upstream being the Flow<List<ChatMessage>> passed
         * to ChatMessageFlow.
         */
        override suspend fun emit(value: T) {
            (value as List<ChatMessage>)
                .map {
                    ChatMessageMapper.toIMMessage(it)
                }.let {
                    collector.emit(it)
                }

        }
    }
}
