package app.chat.session

import app.db.ChatMessage
import chat.model.ChangeType
import chat.model.IMMessage
import com.mellalix.im.kit.proto.Message

/** IMMessage and server messages to MESSAGE rows; enums are stored as their ordinals. */
object MessageMapper {
    // an id of -1 leaves the row id to the database
    @JvmStatic
    fun toDbRow(message: IMMessage, id: Long): ChatMessage = with(message) {
        ChatMessage(
            id, chatId, content, senderUid, messageType.ordinal.toLong(), clientSendTime, serverSendTime,
            serverMessageId, clientMessageId, state.ordinal.toLong(), if (isRead) 1L else 0L
        )
    }

    // a message from the server is delivered
    @JvmStatic
    fun fromProto(message: Message, isRead: Boolean): ChatMessage = with(message) {
        ChatMessage(
            -1L, chatId, content, senderUid, messageType.ordinal.toLong(), clientSendTime, serverSendTime,
            serverMessageId, clientMessageId, ChangeType.success.ordinal.toLong(), if (isRead) 1L else 0L
        )
    }
}
