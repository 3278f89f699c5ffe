/*
 * Stores and reads one lastAfterId per chat in PULLRECORD. insertOrReplace writes the row and then
 * notifies listeners on PULLRECORD. getByChatId returns a Query that listens on that table, so its
 * observers see each new value.
 */
package app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class PullRecordQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * OR REPLACE overwrites a row that clashes on a unique key instead of failing; chatId may be
   * null and is bound that way.
   */
  fun insertOrReplace(chatId: Long?, lastAfterId: Long) {
    driver.execute(395364523, """
        |INSERT OR REPLACE  INTO PULLRECORD(chatId, lastAfterId)
        |VALUES (?,?)
    """.trimMargin(), 2) {
      bindLong(0, chatId)
      bindLong(1, lastAfterId)
    }
    notifyQueries(395364523) { emit ->
      emit("PULLRECORD")
    }
  }

  /**
   * Both columns are read with !!, so a NULL in either one throws when the query is executed.
   */
  fun <T : Any> getByChatId(chatId: Long, mapper: (
    chatId: Long,
    lastAfterId: Long
  ) -> T): Query<T> = PullRecordByChatIdQuery(chatId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * The PullRecord constructor matches the mapper's shape, so it is passed directly.
   */
  fun getByChatId(chatId: Long): Query<PullRecord> =
      getByChatId(chatId, ::PullRecord)

  private inner class PullRecordByChatIdQuery<out T : Any>(
    public val chatId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      this@PullRecordQueries.driver.addListener(*arrayOf("PULLRECORD"), listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      this@PullRecordQueries.driver.removeListener(*arrayOf("PULLRECORD"), listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = this@PullRecordQueries.driver.executeQuery(1412128910, """
    |SELECT PULLRECORD.chatId, PULLRECORD.lastAfterId FROM PULLRECORD
    |WHERE chatId IS ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, chatId)
    }

    override fun toString(): String = "pull_record_table.sq:getByChatId"
  }
}
