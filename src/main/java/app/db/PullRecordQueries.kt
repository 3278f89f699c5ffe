package app.db

import W0.c_2
import W0.g_2
import Y0.a_2
import Z0.b_2
import Z0.d_2

class PullRecordQueries(
  driver: d_2
) : g_2(driver) {
  fun insertOrReplace(chatId: Long?, lastAfterId: Long) {
    // INSERT OR REPLACE deletes any row conflicting on a unique key before inserting, so a repeat
    // overwrites instead of failing.
    f().v(395364523, """
        |INSERT OR REPLACE  INTO PULLRECORD(chatId, lastAfterId)
        |VALUES (?,?)
    """.trimMargin()) {
      h(0, chatId)
      h(1, lastAfterId)
    }
    g(395364523) { emit ->
      emit("PULLRECORD")
    }
  }

  /**
   * Cursor positions 0 and 1 follow the SELECT column order; both use !!, so a NULL in either
   * throws.
   */
  fun <T : Any> getByChatId(chatId: Long, mapper: (
    chatId: Long,
    lastAfterId: Long
  ) -> T): c_2<T> = PullRecordByChatIdQuery(chatId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  fun getByChatId(chatId: Long): c_2<PullRecord> =
      getByChatId(chatId, ::PullRecord)

  /**
   * Both listener overrides name PULLRECORD, the same table string the insert emits.
   */
  private inner class PullRecordByChatIdQuery<out T : Any>(
    public val chatId: Long,
    mapper: (Z0.c_2) -> T
  ) : c_2<T>(mapper) {
    override fun e(listener: a_2) {
      this@PullRecordQueries.f().s(arrayOf("PULLRECORD"), listener)
    }

    override fun f(listener: c_2.a_2) {
      this@PullRecordQueries.f().y0(arrayOf("PULLRECORD"), listener)
    }

    override fun <R : Any> a(mapper: (Z0.c_2) -> b_2<R>): b_2<R> = this@PullRecordQueries.f().P(1412128910, """
    |SELECT PULLRECORD.chatId, PULLRECORD.lastAfterId FROM PULLRECORD
    |WHERE chatId IS ?
    """.trimMargin(), mapper, 1) {
      h(0, chatId)
    }

    override fun toString(): String = "pull_record_table.sq:getByChatId"
  }
}
