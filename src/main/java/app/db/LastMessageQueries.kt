package app.db

import W0.c_2
import W0.g_2
import Y0.a_2
import Z0.b_2
import Z0.d_2

class LastMessageQueries(
  driver: d_2
) : g_2(driver) {
  /**
   * Positions 0–9 follow the SELECT in LastMessageByChatIdQuery; content at 1 is read with
   * getString(1)!!, so a NULL content throws.
   */
  fun <T : Any> getByChatId(chatId: Long, mapper: (
    chatId: Long,
    content: String,
    senderUid: Long,
    messageType: Long,
    clientSendTime: Long,
    serverSendTime: Long,
    serverMessageId: Long,
    clientMessageId: Long,
    state: Long,
    isRead: Long
  ) -> T): c_2<T> = LastMessageByChatIdQuery(chatId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  fun getByChatId(chatId: Long): c_2<LastMessage> = getByChatId(chatId) { chatId_, content,
      senderUid, messageType, clientSendTime, serverSendTime, serverMessageId, clientMessageId,
      state, isRead ->
    LastMessage(
      chatId_,
      content,
      senderUid,
      messageType,
      clientSendTime,
      serverSendTime,
      serverMessageId,
      clientMessageId,
      state,
      isRead
    )
  }

  /**
   * IS would match NULL too, but chatId here is a non-null Long.
   */
  fun deleteByChatId(chatId: Long) {
    f().v(1312526940, """
        |DELETE FROM LAST_MESSAGE
        |WHERE chat_id IS ?
    """.trimMargin()) {
      h(0, chatId)
    }
    g(1312526940) { emit ->
      emit("LAST_MESSAGE")
    }
  }

  fun insertOrReplace(
    chatId: Long?,
    content: String,
    senderUid: Long,
    messageType: Long,
    clientSendTime: Long,
    serverSendTime: Long,
    serverMessageId: Long,
    clientMessageId: Long,
    state: Long,
    isRead: Long
  ) {
    // INSERT OR REPLACE drops any row conflicting on a unique key, so a conflicting write replaces
    // the old row instead of failing.
    f().v(1464192874, """
        |INSERT OR REPLACE INTO LAST_MESSAGE(chat_id,content, sender_uid,message_type, client_send_time,server_send_time, server_message_id, client_message_id, state, isRead)
        |VALUES(?,?,?,?,?, ?,?,?, ?, ?)
    """.trimMargin()) {
      h(0, chatId)
      // content is the only text column, so index 1 alone uses bindString.
      bindString(1, content)
      h(2, senderUid)
      h(3, messageType)
      h(4, clientSendTime)
      h(5, serverSendTime)
      h(6, serverMessageId)
      h(7, clientMessageId)
      h(8, state)
      h(9, isRead)
    }
    g(1464192874) { emit ->
      emit("LAST_MESSAGE")
    }
  }

  private inner class LastMessageByChatIdQuery<out T : Any>(
    public val chatId: Long,
    mapper: (Z0.c_2) -> T
  ) : c_2<T>(mapper) {
    override fun e(listener: a_2) {
      this@LastMessageQueries.f().s(arrayOf("LAST_MESSAGE"), listener)
    }

    override fun f(listener: c_2.a_2) {
      this@LastMessageQueries.f().y0(arrayOf("LAST_MESSAGE"), listener)
    }

    /**
     * Snake_case columns reach the camelCase mapper parameters by position, not by name.
     */
    override fun <R : Any> a(mapper: (Z0.c_2) -> b_2<R>): b_2<R> = this@LastMessageQueries.f().P(546814255, """
    |SELECT LAST_MESSAGE.chat_id, LAST_MESSAGE.content, LAST_MESSAGE.sender_uid, LAST_MESSAGE.message_type, LAST_MESSAGE.client_send_time, LAST_MESSAGE.server_send_time, LAST_MESSAGE.server_message_id, LAST_MESSAGE.client_message_id, LAST_MESSAGE.state, LAST_MESSAGE.isRead FROM LAST_MESSAGE
    |WHERE chat_id IS ?
    """.trimMargin(), mapper, 1) {
      h(0, chatId)
    }

    override fun toString(): String = "last_message_table.sq:getByChatId"
  }
}
