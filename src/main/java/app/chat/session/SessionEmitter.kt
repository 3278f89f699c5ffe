/*
 * Turns each emitted list of RecentChat rows into ChatSession objects and passes them on to the
 * downstream collector. For each chat it reads the cached last message from ChatSessionRepository
 * and the stored message named by lastMessageServerId. It keeps whichever of the two has the later
 * clientSendTime as the preview.
 */
package app.chat.session

import app.db.RecentChat
import app.database.DatabaseProvider
import chat.model.ChangeType
import chat.model.ChatSession
import kotlinx.coroutines.flow.FlowCollector

internal class SessionEmitter(
    private val downstream: FlowCollector<List<ChatSession>>,
    private val sessionCache: ChatRepository,
) : FlowCollector<List<RecentChat>> {
    override suspend fun emit(value: List<RecentChat>) {
        val sessionList = ArrayList<ChatSession>(value.size)
        value.forEach { recentChat ->
            val localMessage = sessionCache.sessionRepository
                .getLastMessage(recentChat.chatId)
            val remoteMessage = recentChat.lastMessageServerId
                ?.takeIf { it != 0L }
                ?.let {
                    DatabaseProvider.holder.getMessageQueries().getByServerMessageId(
                        recentChat.chatId,
                        it,
                    )
                }
                // a message deleted here is no preview
                ?.takeIf { it.state != ChangeType.deleteed }
            // A missing message counts as time 0, and a tie goes to remote. Local 5 against remote
            // 5 picks remote, and both null gives null.
            val mergedMessage = if ((localMessage?.clientSendTime ?: 0L) > (remoteMessage?.clientSendTime ?: 0L)) {
                localMessage
            } else {
                remoteMessage
            }
            val session = recentChat.toChatSession().copy(lastMessage = mergedMessage)
            // Uses the preview's serverSendTime, or else the row's own updateTime, and multiplies
            // it by 1000, so 1700 becomes 1700000.
            sessionList.add(session.copy(updateTime = (session.lastMessage?.serverSendTime ?: session.updateTime) * 1000))
        }
        downstream.emit(sessionList)
    }
}
