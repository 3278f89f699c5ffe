/*
 * Holds one LAST_MESSAGE row as LastMessageQueries.getByChatId reads it, with one property per
 * column in select order.
 */
package app.db

/**
 * state and isRead stay raw Long column values; nothing here converts them.
 */
data class LastMessage (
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
  // 输出格式沿用表名与列名
  override fun toString(): String = "LAST_MESSAGE(chat_id=$chatId, content=$content, " +
      "sender_uid=$senderUid, message_type=$messageType, client_send_time=$clientSendTime, " +
      "server_send_time=$serverSendTime, server_message_id=$serverMessageId, " +
      "client_message_id=$clientMessageId, state=$state, isRead=$isRead)"
}
