/*
 * Runs SQLDelight statements on the StatDB table: insert a row, delete rows by id, and read the
 * highest-priority rows. Inserts and deletes notify listeners registered under "StatDB", the same
 * key PrioritizedQuery subscribes to, so a live selectPrioritized query is re-run after each
 * write.
 */
package app.stats.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class StatDatabase(driver: SqlDriver) : TransacterImpl(driver) {
  public fun insert(
    ctime: Long,
    data_: String,
    priority: Long,
  ): Unit {
    driver.execute(1_009_131_678, "INSERT INTO StatDB (ctime, data, priority) VALUES (?, ?, ?)", 3, {
              bindLong(0, ctime)
              bindString(1, data_)
              bindLong(2, priority)
          })
    notifyQueries(1_009_131_678) { emit ->
      emit("StatDB")
    }
  }

  public fun deleteByIds(id: ArrayList<Long>): Unit {
    // createArguments builds one placeholder per id, for example 3 ids give "(?,?,?)". The
    // identifier is null because the SQL text depends on the id count.
    val idIndexes = createArguments(id.size)
    driver.execute(null, "DELETE FROM StatDB WHERE id IN $idIndexes", id.size) {
            id.forEachIndexed { index, id_ ->
              bindLong(index + 0, id_)
            }
          }
    notifyQueries(-1_449_566_649) { emit ->
      emit("StatDB")
    }
  }

  /**
   * The mapper takes data from column 2 and priority from column 3, following the SELECT order
   * rather than the constructor order.
   */
  public fun selectPrioritized(limit: Long): Query<StatEntry> = PrioritizedQuery(limit) { cursor ->
    StatEntry(
      id = cursor.getLong(0)!!,
      ctime = cursor.getLong(1)!!,
      priority = cursor.getLong(3)!!,
      data_ = cursor.getString(2)!!
    )
  }

  private inner class PrioritizedQuery<out T : Any>(
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * For rows (priority 2, ctime 9), (1, 5) and (2, 3) with limit 2, the result is (2, 3) and
     * then (2, 9).
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1_676_006_939,
        "SELECT StatDB.id, StatDB.ctime, StatDB.data, StatDB.priority FROM StatDB ORDER BY priority DESC, ctime ASC LIMIT ?",
        mapper, 1) {
      bindLong(0, limit)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("StatDB", listener = listener)
    }

    public override fun addListener(listener: Query.Listener) {
      driver.addListener("StatDB", listener = listener)
    }

    public override fun toString(): String = "StatDB.sq:getPrioritizedReportItems"
  }
}
