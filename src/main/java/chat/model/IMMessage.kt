package chat.model

import com.mellalix.im.kit.proto.Message
import com.mellalix.im.kit.proto.MessageType

/**
 * A chat message as the kit hands it around. id is the MESSAGE row id (-1 before the row exists),
 * uniqueId a random id given when the message is made locally.
 */
data class IMMessage(
    val id: Long = -1L,
    val chatId: Long,
    val content: String,
    val senderUid: Long,
    val messageType: IMMessageType,
    val clientSendTime: Long,
    val serverSendTime: Long,
    val serverMessageId: Long,
    val clientMessageId: Long,
    val state: ChangeType,
    val isRead: Boolean,
    val uniqueId: Long = 0L,
) {
    companion object {
        val empty = IMMessage(
            chatId = 0L,
            content = "",
            senderUid = 0L,
            messageType = IMMessageType.unknown,
            clientSendTime = 0L,
            serverSendTime = 0L,
            serverMessageId = 0L,
            clientMessageId = 0L,
            state = ChangeType.create,
            isRead = false,
        )
    }
}

/**
 * Stored as the ordinal in MESSAGE.state: rows above 1 are listed, 2 and 3 are still in flight
 * (failed at the next start), 4 is delivered and 5 failed.
 */
enum class ChangeType { unknown, deleteed, create, sending, success, failed, notFriend }

/** Stored as the ordinal in message_type, in the wire MessageType's order. */
enum class IMMessageType { unknown, text }

/** A message from the server; it is delivered, and isRead tells whether it counts as read. */
fun Message.toIMMessage(isRead: Boolean): IMMessage = IMMessage(
    chatId = chatId,
    content = content,
    senderUid = senderUid,
    messageType = IMMessageType.entries[messageType.ordinal],
    clientSendTime = clientSendTime,
    serverSendTime = serverSendTime,
    serverMessageId = serverMessageId,
    clientMessageId = clientMessageId,
    state = ChangeType.success,
    isRead = isRead,
)

fun IMMessage.toMessage(): Message = Message(
    chatId = chatId,
    content = content,
    senderUid = senderUid,
    messageType = MessageType.entries[messageType.ordinal],
    clientSendTime = clientSendTime,
    serverSendTime = serverSendTime,
    serverMessageId = serverMessageId,
    clientMessageId = clientMessageId,
)
