/*
 * Turns a stored MESSAGE row into an IMMessage by indexing the stored type and state ordinals into
 * their enums and reading isRead as 1, and turns an IMMessage into the wire Message; uniqueId
 * keeps its default 0.
 */
package chat.model

import app.db.ChatMessage
import com.mellalix.im.kit.proto.Message

object ChatMessageMapper {
    fun toIMMessage(row: ChatMessage): IMMessage = IMMessage(
        id = row.id,
        chatId = row.chatId,
        content = row.content,
        senderUid = row.senderUid,
        messageType = IMMessageType.entries[row.messageType.toInt()],
        clientSendTime = row.clientSendTime,
        serverSendTime = row.serverSendTime,
        serverMessageId = row.serverMessageId,
        clientMessageId = row.clientMessageId,
        state = ChangeType.entries[row.state.toInt()],
        isRead = row.isRead == 1L,
    )

    fun toProto(message: IMMessage): Message = message.toMessage()
}
