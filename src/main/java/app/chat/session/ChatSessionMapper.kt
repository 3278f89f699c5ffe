/*
 * Converts a stored RecentChat row into a ChatSession, turning numeric columns into Int, enum and
 * Boolean fields and leaving lastMessage unset for the caller to fill.
 */
package app.chat.session

import app.db.RecentChat
import chat.model.ChatSession
import com.mellalix.im.kit.proto.ChatType

fun RecentChat.toChatSession(): ChatSession {
    return ChatSession(
        chatId = chatId,
        ownerUid = ownerUid,
        name = name.orEmpty(),
        uids = uids?.split(",")?.map { it.toLong() }?.let { ArrayList(it) },
        avatar = avatar.orEmpty(),
        type = ChatType.ofOrdinal(type.toInt()),
        unread = unread.toInt(),
        updateMember = updateMember,
        updateTime = updateTime,
        createTime = createTime,
        lastMessage = null,
        deleted = deleted == 1L,
    )
}
