/*
 * Keeps each user's RECENTCHAT rows in step with the server and exposes them as a flow. The sync
 * methods ask the socket client and quietly stop on any reply that is not OK. saveSession and
 * updateSession run SaveSessionsAction or UpdateSessionAction in a transaction, and those write
 * back through insertRecentChat or updateRecentChat, both ending in writeRow.
 */
package app.chat.session

import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.chat.sendRequest
import app.db.Database
import app.db.RecentChat
import app.mapper.toSession
import app.network.receive.WsClientApi
import chat.model.ChatSession
import chat.model.toIMMessage
import com.mellalix.im.kit.proto.BatchGetChatMessageReq
import com.mellalix.im.kit.proto.BatchGetChatMessageResp
import com.mellalix.im.kit.proto.Code
import com.mellalix.im.kit.proto.RecentChatListRequest
import com.mellalix.im.kit.proto.RecentChatListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

/** The user's chat list (RECENTCHAT); the last messages are kept by [sessionRepository]. */
class ChatRepository(private val db: Database) {
    val queries = db.recentChatQueries
    val sessionRepository = ChatSessionRepository(db)

    /**
     * Re-emits the mapped list whenever the user's rows change, querying on Dispatchers.IO.
     */
    fun sessions(uid: Long): Flow<List<ChatSession>> =
        SessionFlowMapper(queries.getAllByUserId(uid).asFlow().mapToList(Dispatchers.IO), this)

    /** Stores the server's chat list for uid, with each chat's unread count and last message. */
    suspend fun syncSessions(client: WsClientApi, uid: Long) {
        val resp = client.sendRequest<RecentChatListRequest, RecentChatListResponse>(RecentChatListRequest())
        // A null reply or a non-OK status leaves the stored chats untouched.
        if (resp?.baseResponse?.status?.code != Code.OK) return
        val recent = resp.recentlyChatList
        // Chats without a last message add nothing to this batch.
        sessionRepository.saveMessages(recent.mapNotNull { it.lastMessage })
        saveSession(uid, recent.map {
            // A missing unread count is stored as 0, and the last message's flag is true only when
            // uid sent it.
            it.chat.toSession().copy(
                unread = it.unreadCount ?: 0,
                lastMessage = it.lastMessage?.run { toIMMessage(senderUid == uid) },
            )
        })
    }

    /** Stores the newest messages of a chat. */
    suspend fun syncMessages(client: WsClientApi, chatId: Long, limit: Int) {
        val resp = client.sendRequest<BatchGetChatMessageReq, BatchGetChatMessageResp>(
            BatchGetChatMessageReq(listOf(chatId), limit)
        )
        if (resp?.baseResponse?.status?.code != Code.OK) return
        // Without a logged-in user the reply is dropped, although the request was already sent.
        val uid = imkit.IMKit.getInstance().getUserInfo()?.uid ?: return
        resp.chatMessages.forEach { MessageDataSource(db).insertServerMessage(uid, it.messages) }
    }

    fun saveSession(uid: Long, sessions: List<ChatSession>) {
        // With noEnclosing false, this may run inside a transaction that is already open.
        queries.transaction(false, SaveSessionsAction(this, uid, sessions) as TransactionWithoutReturn.() -> Unit)
    }

    fun updateSession(uid: Long, session: ChatSession) {
        queries.transaction(false, UpdateSessionAction(uid, this, session) as TransactionWithoutReturn.() -> Unit)
    }

    /** A chat's details from the server; the stored unread count stays. */
    fun saveChat(uid: Long, session: ChatSession) {
        // A chat with no row for uid is skipped, so this never inserts.
        val stored = getSessionById(uid, session.chatId) ?: return
        // Example: a stored unread of 3 stays 3 even when the server's copy says 0.
        updateSession(uid, session.copy(unread = stored.unread.toInt()))
    }

    /**
     * This query takes chatId then uid; markDeleted takes uid then chatId.
     */
    fun getSessionById(uid: Long, chatId: Long): RecentChat? = queries.getByChatId(chatId, uid).executeAsOneOrNull()

    fun deleteSession(chatId: Long, uid: Long) {
        queries.deleteByChatIdAndUserId(chatId, uid)
    }

    fun markDeleted(chatId: Long, uid: Long) {
        queries.markDeleted(uid, chatId)
    }

    fun markRead(chatId: Long, uid: Long) {
        queries.updateUnread(0L, chatId, uid)
    }

    fun insertRecentChat(uid: Long, session: ChatSession) = writeRow(null, uid, session)

    fun updateRecentChat(rowId: Long, uid: Long, session: ChatSession) = writeRow(rowId, uid, session)

    // uids are joined with ","; an empty list is stored as NULL, since "" reads back as no uid
    private fun writeRow(id: Long?, uid: Long, s: ChatSession) {
        // lastMsgTime falls back to updateTime when there is no last message, and type is stored
        // by ordinal, so reordering that enum changes what stored rows mean.
        queries.insertOrReplace(
            id, uid, s.chatId, s.ownerUid, s.name, s.uids?.takeIf { it.isNotEmpty() }?.joinToString(","), s.avatar,
            s.type.ordinal.toLong(), s.unread.toLong(), s.updateMember, s.updateTime,
            s.lastMessage?.serverSendTime ?: s.updateTime, s.createTime, s.lastMessage?.serverMessageId,
            if (s.deleted) 1L else 0L,
        )
    }
}
