package chat.model

import com.mellalix.im.kit.proto.ChatType

/** One entry of the chat list; updateTime is in milliseconds once the list is emitted. */
data class ChatSession(
    val chatId: Long,
    val ownerUid: Long,
    val name: String,
    val uids: ArrayList<Long>?,
    val avatar: String,
    val type: ChatType,
    val unread: Int,
    val updateMember: Long,
    val updateTime: Long,
    val createTime: Long,
    val lastMessage: IMMessage?,
    val deleted: Boolean,
)
