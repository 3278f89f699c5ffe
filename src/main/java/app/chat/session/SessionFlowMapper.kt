/*
 * Adapts a Flow of RecentChat lists into a Flow of ChatSession lists. Each collect wraps the
 * caller's collector in a new SessionEmitter and collects upstream through it, so every upstream
 * emission is mapped before it is forwarded.
 */
package app.chat.session

import app.db.RecentChat
import chat.model.ChatSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SessionFlowMapper(
    private val upstream: Flow<List<RecentChat>>,
    private val sessionCache: ChatRepository,
) : Flow<List<ChatSession>> {
    override suspend fun collect(collector: FlowCollector<List<ChatSession>>) {
        upstream.collect(
            SessionEmitter(
                downstream = collector,
                sessionCache = sessionCache,
            ),
        )
    }
}
