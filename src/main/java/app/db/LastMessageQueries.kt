/*
 * Reads and writes the LAST_MESSAGE table by chat id through an SqlDriver. Each write runs its
 * statement and then calls notifyQueries with the table name. Every query built by getByChatId
 * listens on that same name, so its observers re-run after any insert or delete. getByChatId only
 * builds a Query; the SELECT runs when the caller executes it and binds the chat id captured at
 * build time.
 */
package app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class LastMessageQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Maps columns by position 0 to 9 in SELECT order; each !! throws if that column is NULL, so a
   * row must carry all ten values.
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
  ) -> T): Query<T> = LastMessageByChatIdQuery(chatId) { cursor ->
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

  /**
   * Builds LastMessage from the same ten values; chatId_ avoids shadowing the chatId parameter.
   */
  fun getByChatId(chatId: Long): Query<LastMessage> = getByChatId(chatId) { chatId_, content,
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

  fun deleteByChatId(chatId: Long) {
    // IS matches like = for non-null values and also treats NULL as equal to NULL.
    driver.execute(1312526940, """
        |DELETE FROM LAST_MESSAGE
        |WHERE chat_id IS ?
    """.trimMargin(), 1) {
      bindLong(0, chatId)
    }
    notifyQueries(1312526940) { emit ->
      emit("LAST_MESSAGE")
    }
  }

  /**
   * chatId is nullable and bound as given; OR REPLACE deletes any row that clashes on a unique key
   * before inserting, so a repeat overwrites instead of failing.
   */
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
    driver.execute(1464192874, """
        |INSERT OR REPLACE INTO LAST_MESSAGE(chat_id,content, sender_uid,message_type, client_send_time,server_send_time, server_message_id, client_message_id, state, isRead)
        |VALUES(?,?,?,?,?, ?,?,?, ?, ?)
    """.trimMargin(), 10) {
      // Bind indexes 0 to 9 must follow the column list order above, not the parameter names.
      bindLong(0, chatId)
      bindString(1, content)
      bindLong(2, senderUid)
      bindLong(3, messageType)
      bindLong(4, clientSendTime)
      bindLong(5, serverSendTime)
      bindLong(6, serverMessageId)
      bindLong(7, clientMessageId)
      bindLong(8, state)
      bindLong(9, isRead)
    }
    notifyQueries(1464192874) { emit ->
      emit("LAST_MESSAGE")
    }
  }

  private inner class LastMessageByChatIdQuery<out T : Any>(
    public val chatId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      this@LastMessageQueries.driver.addListener(*arrayOf("LAST_MESSAGE"), listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      this@LastMessageQueries.driver.removeListener(*arrayOf("LAST_MESSAGE"), listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = this@LastMessageQueries.driver.executeQuery(546814255, """
    |SELECT LAST_MESSAGE.chat_id, LAST_MESSAGE.content, LAST_MESSAGE.sender_uid, LAST_MESSAGE.message_type, LAST_MESSAGE.client_send_time, LAST_MESSAGE.server_send_time, LAST_MESSAGE.server_message_id, LAST_MESSAGE.client_message_id, LAST_MESSAGE.state, LAST_MESSAGE.isRead FROM LAST_MESSAGE
    |WHERE chat_id IS ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, chatId)
    }

    override fun toString(): String = "last_message_table.sq:getByChatId"
  }
}
