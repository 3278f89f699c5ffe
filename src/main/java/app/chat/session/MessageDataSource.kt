/*
 * Wraps the generated message queries in reads and writes that mostly run on Dispatchers.IO,
 * converting between database rows, IMMessage and protocol messages through the mappers. Local
 * sends go through insertSendingMessage, which writes inside a transaction via UpdateRecordAction
 * and then passes the result to ChatSessionRepository. Server batches go through
 * MergeMessagesAction and app saves through SaveAction, each in its own transaction. Rows are
 * found by client message id and chat, plus sender for server updates, and several writes go
 * through insertMessageRow.
 */
package app.chat.session

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.db.Database
import app.db.ChatMessage
import chat.model.ChangeType
import chat.model.ChatMessageMapper
import chat.model.IMMessage
import app.cash.sqldelight.TransactionWithoutReturn
import imkit.IMKit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageDataSource(db: Database) {
    val messageDao = db.messageQueries
    /**
     * Built on first access, which in this class happens only after a sending message's
     * transaction has committed.
     */
    private val lazyRepository: Lazy<ChatSessionRepository> = lazy { ChatSessionRepository(db) }
    private val repository by lazyRepository


    // an id of -1 means the row has no id yet and the database assigns one
    fun insertMessageRow(row: ChatMessage) {
        // Runs on the caller's dispatcher and passes every column through unchanged.
        messageDao.insert(
            id = if (row.id == -1L) null else row.id,
            chatId = row.chatId,
            content = row.content,
            senderUid = row.senderUid,
            messageType = row.messageType,
            clientSendTime = row.clientSendTime,
            serverSendTime = row.serverSendTime,
            serverMessageId = row.serverMessageId,
            clientMessageId = row.clientMessageId,
            state = row.state,
            isRead = row.isRead
        )
    }

    /**
     * Looks up the stored row by client id and chat, then writes the message's mapped row under
     * that row's id, or under -1 when none exists so the database assigns one.
     */
    suspend fun deleteMessage(message: IMMessage) = withContext(Dispatchers.IO) {
        val selectedMessage = messageDao.getByClientMessageId(message.clientMessageId, message.chatId).executeAsOneOrNull()
        val row = MessageMapper.toDbRow(message, selectedMessage?.id ?: -1)
        insertMessageRow(row)
    }

    /**
     * The query runs again whenever its tables change, and at most limit rows are fetched on
     * Dispatchers.IO before ChatMessageFlow converts them.
     */
    fun observeMessages(chatId: Long, limit: Long): ChatMessageFlow {
        return ChatMessageFlow(messageDao.getByChatId(chatId, limit).asFlow().mapToList(Dispatchers.IO))
    }

    suspend fun getByClientMessageId(chatId: Long, clientMessageId: Long): IMMessage? =
        withContext(Dispatchers.IO) {
            // The generated query takes the client id before the chat id, and executeAsOneOrNull
            // throws if more than one row matches.
            messageDao.getByClientMessageId(clientMessageId, chatId).executeAsOneOrNull()?.let { ChatMessageMapper.toIMMessage(it) }
        }

    suspend fun getByServerMessageId(chatId: Long, serverMessageId: Long): IMMessage? = withContext(Dispatchers.IO) {
        messageDao.getByServerId(chatId, serverMessageId).executeAsOneOrNull()?.let { ChatMessageMapper.toIMMessage(it) }
    }

    /**
     * Stores an outgoing message in one transaction, hands it to the repository, and returns it
     * carrying its row id and changeType as its state.
     */
    suspend fun insertSendingMessage(message: IMMessage, changeType: ChangeType): IMMessage = withContext(Dispatchers.IO) {
        var newMsg: IMMessage = message
        messageDao.transaction(false) {
            // Rows already stored under this client id (obtained as sending, or a resend) give way
            // to this one, so a client id keeps one row.
            val saved = Ref.ObjectRef<IMMessage>().also { it.element = newMsg }
            // UpdateRecordAction receives the transaction and may replace saved.element, which is
            // why the message goes through a Ref rather than a plain local.
            UpdateRecordAction(this@MessageDataSource, newMsg, saved, changeType).invoke(this)
            // Read inside the same transaction, right after the action's writes. The !! throws
            // when no row comes back, which rolls the transaction back.
            val id = messageDao.lastInsertRowId().executeAsOneOrNull()!!
            // For example, row id 42 and changeType sending give the saved message with id 42 and
            // state sending.
            newMsg = saved.element.copy(id = id, state = changeType)
        }
        // Runs after the commit, so a failure here leaves the stored row in place.
        repository.saveMessage(ChatMessageMapper.toProto(newMsg), changeType)
        newMsg
    }

    suspend fun insertServerMessage(selfUid: Long, messages: List<com.mellalix.im.kit.proto.Message>) = withContext(Dispatchers.IO) {
        // An empty batch returns before any transaction is opened.
        if (messages.isEmpty()) return@withContext
        // The action object is cast to the transaction-body type that transaction expects.
        messageDao.transaction(false, MergeMessagesAction(this@MessageDataSource, messages, selfUid) as TransactionWithoutReturn.() -> Unit)
    }

    suspend fun lastMessage(chatId: Long): ChatMessage? {
        return withContext(Dispatchers.IO) {
            messageDao.getLastMessage(chatId).executeAsOneOrNull()
        }
    }

    suspend fun lastServerMessage(chatId: Long): ChatMessage? {
        return withContext(Dispatchers.IO) {
            messageDao.getLastServerMsg(chatId).executeAsOneOrNull()
        }
    }

    /**
     * Returns null without writing when no row matches this client id, chat and sender.
     */
    suspend fun tryUpdateMessageByClientMessageId(message: com.mellalix.im.kit.proto.Message): IMMessage? = withContext(Dispatchers.IO) {
        val updateMessage =
            messageDao.getByClientMessageIdAndSenderUid(message.clientMessageId, message.chatId, message.senderUid)
                .executeAsOneOrNull()
        if (updateMessage == null)
            return@withContext null
        // The stored id is kept on the new row, and the state is set to success whatever the proto
        // carries.
        val newRow = MessageMapper.fromProto(message, true).copy(id = updateMessage.id, state = ChangeType.success.ordinal.toLong())
        insertMessageRow(newRow)
        ChatMessageMapper.toIMMessage(newRow)
    }

    /**
     * Not a suspend function and not moved to Dispatchers.IO, so it runs on the caller's thread,
     * like updateMessageState.
     */
    fun markChatAsRead(chatId: Long) {
        messageDao.markChatAsRead(chatId)
    }

    suspend fun updateOrSaveMessageFromApp(message: IMMessage) = withContext(Dispatchers.IO) {
        IMKit.getLogger().e("SaveFromApp ${message.clientMessageId} state = ${message.state}")
        messageDao.transaction(false, SaveAction(0, message, this@MessageDataSource) as TransactionWithoutReturn.() -> Unit)
    }

    suspend fun changeMessageStateToFailed(): Unit = withContext(Dispatchers.IO) {
            // rows in state 3, then rows in state 2, are set to state 5
            messageDao.updateState(ChangeType.failed.ordinal.toLong(), ChangeType.sending.ordinal.toLong())
            // The two updates are separate statements with no enclosing transaction.
            messageDao.updateState(ChangeType.failed.ordinal.toLong(), ChangeType.create.ordinal.toLong())
    }

    fun updateMessageState (imMessage: IMMessage){
        messageDao.updateStateAndRead(
            imMessage.state.ordinal.toLong(),
            imMessage.clientMessageId,
            imMessage.senderUid,
            imMessage.chatId
        )
    }

    suspend fun updateServerInfoByClientMessageId(
        clientMessageId: Long,
        serverMessageId: Long,
        serverSendTime: Long,
        senderUid: Long,
        chatId: Long
    ): IMMessage? = withContext(Dispatchers.IO) {
        // Finds the row by client id, chat and sender, stamps the server id and send time, marks
        // it successful and writes it back. It returns null with no write when nothing matches.
        messageDao.getByClientMessageIdAndSenderUid(clientMessageId, chatId , senderUid).executeAsOneOrNull()?.copy(
            serverSendTime = serverSendTime,
            serverMessageId = serverMessageId,
            state = ChangeType.success.ordinal.toLong()
        )?.let {
            insertMessageRow(it)
            ChatMessageMapper.toIMMessage(it)
        }
    }
}
