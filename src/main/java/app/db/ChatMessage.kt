/*
 * Holds one MESSAGE row as an immutable value, with content as the only String field; toString
 * prints it under the table's column names.
 */
package app.db

/**
 * Field order matches the column order of every SELECT in MessageQueries.
 */
data class ChatMessage(
    val id: Long,
    val chatId: Long,
    val content: String,
    val senderUid: Long,
    val messageType: Long,
    val clientSendTime: Long,
    val serverSendTime: Long,
    val serverMessageId: Long,
    val clientMessageId: Long,
    val state: Long,
    val isRead: Long
) {
    // Text form uses the MESSAGE table's column names.
    override fun toString(): String =
        "MESSAGE(id=$id, chat_id=$chatId, content=$content, sender_uid=$senderUid, message_type=$messageType, client_send_time=$clientSendTime, server_send_time=$serverSendTime, server_message_id=$serverMessageId, client_message_id=$clientMessageId, state=$state, isRead=$isRead)"
}
