/*
 * Keeps one cached last message per chat and reads it back as an IMMessage. Writes go through
 * saveMessage or saveMessages, each inside a transaction. Unless told to skip the check,
 * saveMessage asks shouldStore, which loads the cached row through getLastMessage and allows only
 * a message with a later server send time. Message type and state are stored as enum ordinals and
 * read back by index, so the enum order must stay the same between writing and reading.
 */
package app.chat.session

import app.db.Database
import chat.model.ChangeType
import chat.model.IMMessage
import chat.model.IMMessageType
import com.mellalix.im.kit.proto.Message

class ChatSessionRepository(
    db: Database,
) {
    private val queries = db.lastMessageQueries

    /**
     * 删除会话。
     *
     * @param chatId 会话 ID。
     */
    fun deleteSession(chatId: Long) {
        queries.deleteByChatId(chatId)
    }

    /**
     * 根据会话 ID 查询会话关联的最后一条消息。
     *
     * @param chatId 会话 ID。
     * @return 最后一条消息；若缓存不存在则返回 null。
     */
    fun getLastMessage(chatId: Long): IMMessage? {
        val message = queries.getByChatId(chatId).executeAsOneOrNull()
        return message?.let {
            IMMessage(
                chatId = it.chatId,
                content = it.content,
                senderUid = it.senderUid,
                messageType = IMMessageType.entries[it.messageType.toInt()],
                clientSendTime = it.clientSendTime,
                serverSendTime = it.serverSendTime,
                serverMessageId = it.serverMessageId,
                clientMessageId = it.clientMessageId,
                state = ChangeType.entries[it.state.toInt()],
                isRead = it.isRead == 1L,
            )
        }
    }

    /**
     * 批量保存会话消息。
     *
     * @param messages 需要保存的消息列表。
     */
    fun saveMessages(messages: List<Message>) {
        // The outer transaction around the loop puts the whole batch in one transaction, and each
        // saveMessage call opens its own transaction inside it.
        queries.transaction {
            messages.forEach { message ->
                saveMessage(message)
            }
        }
    }

    /**
     * Returns true when nothing is cached for the chat. With checkServerTime false, the same
     * clientMessageId returns false. In every case the new message must have a strictly later
     * serverSendTime: a cached 100 against an incoming 100 gives false, and against 101 gives
     * true.
     */
    fun shouldStore(message: Message, checkServerTime: Boolean): Boolean {
        val exist = getLastMessage(message.chatId) ?: return true
        if (!checkServerTime && exist.clientMessageId == message.clientMessageId) {
            return false
        }
        if (exist.serverSendTime >= message.serverSendTime) {
            return false
        }
        return true
    }

    /**
     * 保存会话最后一条消息。
     *
     * @param message  需要保存的 protobuf 消息对象。
     * @param state    消息发送状态。
     * @param checkServerTime  为 `true` 时跳过与已存消息的比较，直接写入；为 `false` 时仅在消息比已存消息更新时写入。
     * @param isRead   消息是否已读。
     */
    fun saveMessage(
        message: Message,
        state: ChangeType = ChangeType.success,
        checkServerTime: Boolean = false,
        isRead: Boolean = false,
    ) {
        queries.transaction {
            // When checkServerTime is true the write happens without any check. Otherwise
            // shouldStore gets true, which skips the clientMessageId match, so only the server
            // time comparison decides.
            if (checkServerTime || shouldStore(message, true)) {
                queries.insertOrReplace(
                    chatId = message.chatId,
                    content = message.content,
                    senderUid = message.senderUid,
                    messageType = message.messageType.ordinal.toLong(),
                    clientSendTime = message.clientSendTime,
                    serverSendTime = message.serverSendTime,
                    serverMessageId = message.serverMessageId,
                    clientMessageId = message.clientMessageId,
                    state = state.ordinal.toLong(),
                    isRead = if (isRead) 1L else 0L,
                )
            }
        }
    }
}
