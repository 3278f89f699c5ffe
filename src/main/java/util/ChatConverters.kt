/*
 * Converts chat records between the local chat model and the types exchanged with Dart, matching
 * each enum by position rather than by name. Message types and chat types fall back to UNKNOWN
 * when a position has no match. Message states, change types and local message types index
 * straight into the entries, so a position past the end throws instead of falling back.
 */
package util

import app.chat.api.ChatService
import chat.model.ChangeType
import chat.model.IMMessageType
import com.mellalix.im.kit.proto.ChatState
import com.solrania.plugin.chat.ChatSession
import com.solrania.plugin.chat.ChatSessionType
import com.solrania.plugin.chat.ChatType
import com.solrania.plugin.chat.IMMessage
import com.solrania.plugin.chat.MessageState
import com.solrania.plugin.chat.MessageType

/** A stored message as Dart sees it. */
fun chat.model.IMMessage.toImMessage(): IMMessage = IMMessage(
    chatId,
    content,
    senderUid,
    MessageType.fromValue(messageType.ordinal) ?: MessageType.UNKNOWN,
    clientSendTime,
    serverSendTime,
    serverMessageId,
    clientMessageId,
    MessageState.values()[state.ordinal],
    isRead
)

/** A message from Dart as the chat service takes it. */
fun IMMessage.toLocalMessage(): chat.model.IMMessage = chat.model.IMMessage.empty.copy(
    chatId = chatId,
    content = content,
    senderUid = senderUid,
    messageType = IMMessageType.entries[messageType.value],
    clientSendTime = clientSendTime,
    serverSendTime = serverSendTime,
    serverMessageId = serverMessageId ?: 0L,
    clientMessageId = clientMessageId,
    state = ChangeType.entries[state.value],
    isRead = isRead
)

/** The chat of [this] service as a Dart session. */
fun ChatService.toChatSession(): ChatSession = currentChat().let {
    // Gaps on the chat become defaults here: a null member list becomes empty and a null update
    // time becomes 0. The deleted flag is true only for ChatState.deleted.
    ChatSession(
        it.chatId,
        it.owner,
        it.name,
        it.uidList.orEmpty(),
        it.avatar,
        0L,
        it.updatedTime ?: 0L,
        null,
        it.state == ChatState.deleted,
        ChatType.fromInt(it.type.ordinal) ?: ChatType.UNKNOWN
    )
}

fun ChatSessionType.toLocalType(): IMMessageType = IMMessageType.entries[raw]
