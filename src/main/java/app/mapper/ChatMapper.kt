package app.mapper

import chat.model.ChatSession
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.ChatState

/** A chat from the server as a chat-list entry, with nothing unread and no last message yet. */
fun Chat.toSession(): ChatSession = ChatSession(
    chatId = chatId,
    ownerUid = owner ?: 0L,
    name = name.orEmpty(),
    uids = uidList?.let { ArrayList(it) },
    avatar = avatar.orEmpty(),
    type = type,
    unread = 0,
    updateMember = updateMemAt ?: 0L,
    updateTime = updatedTime ?: 0L,
    createTime = createdTime ?: 0L,
    lastMessage = null,
    deleted = state == ChatState.deleted,
)
