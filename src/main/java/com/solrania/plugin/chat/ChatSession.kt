/*
 * Session record exchanged as a positional list. toList flattens it, turning the nested message
 * into a list and the type into an int. ChatSessionParser.fromList rebuilds it from the same index
 * order.
 */
package com.solrania.plugin.chat

data class ChatSession(
    val chatId: Long,
    val ownerIMUid: Long?,
    val name: String?,
    val imUidList: List<Long?>,
    val avatar: String?,
    val unread: Long,
    val updateTime: Long,
    val lastMessage: IMMessage?,
    val deleted: Boolean,
    val type: ChatType
) {
    fun toList(): List<Any?> {
        return listOf(
            chatId,
            ownerIMUid,
            name,
            imUidList,
            avatar,
            unread,
            updateTime,
            lastMessage?.toList(),
            deleted,
            type.toInt()
        )
    }
    object ChatSessionParser {
        fun fromList(list: List<*>): ChatSession {
            return ChatSession(
                list[0].let {
                    // The uid list gets the same Int-or-Long widening as this chat id, and so do
                    // unread and updateTime below.
                    if (it is Int) it.toLong() else it as Long
                },
                list[1].let {
                    // The owner uid may be null, and the nullable cast lets null through.
                    if (it is Int) it.toLong() else it as Long?
                },
                list[2] as String?,
                // Small uids arrive as Int, so each one is widened to Long.
                (list[3] as List<*>).map { (it as Number?)?.toLong() },
                list[4] as String?,
                list[5].let {
                    if (it is Int) it.toLong() else it as Long
                },
                list[6].let {
                    if (it is Int) it.toLong() else it as Long
                },
                (list[7] as List<*>?)?.let {
                    IMMessage.fromList(it)
                },
                list[8] as Boolean,
                ChatType.fromInt(list[9] as Int)!!
            )
        }
    }
}
