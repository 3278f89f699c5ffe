/*
 * Manages per-user chat entries in the RECENTCHAT table through an SqlDriver. Both reads return
 * Query objects that listen on RECENTCHAT. Each of the four writes calls notifyQueries with that
 * table name after it runs, so any active listener re-runs its select. Updates and deletes target
 * rows by chatId and userId. markDeleted only flags a row, while deleteByChatIdAndUserId removes
 * it, and neither read filters on deleted.
 */
package app.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class RecentChatQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 14. Indexes 4, 5, 6 and 13 are read without !!, so they may
   * be NULL, while a NULL in any other column throws.
   */
  fun <T : Any> getAllByUserId(userId: Long, mapper: (
    id: Long,
    userId: Long,
    chatId: Long,
    ownerUid: Long,
    name: String?,
    uids: String?,
    avatar: String?,
    type: Long,
    unread: Long,
    updateMember: Long,
    updateTime: Long,
    lastMsgTime: Long,
    createTime: Long,
    lastMessageServerId: Long?,
    deleted: Long
  ) -> T): Query<T> = RecentChatAllByUserIdQuery(userId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14)!!
    )
  }

  /**
   * userId_ avoids shadowing the function's userId parameter inside the lambda.
   */
  fun getAllByUserId(userId: Long): Query<RecentChat> = getAllByUserId(userId) {
    id, userId_, chatId, ownerUid, name, uids, avatar, type, unread, updateMember, updateTime,
        lastMsgTime, createTime, lastMessageServerId, deleted ->
    RecentChat(
      id,
      userId_,
      chatId,
      ownerUid,
      name,
      uids,
      avatar,
      type,
      unread,
      updateMember,
      updateTime,
      lastMsgTime,
      createTime,
      lastMessageServerId,
      deleted
    )
  }

  /**
   * Uses the same positional mapping as getAllByUserId, with an added chatId filter, so it returns
   * only this user's rows for one chat.
   */
  fun <T : Any> getByChatId(
    chatId: Long,
    userId: Long,
    mapper: (
      id: Long,
      userId: Long,
      chatId: Long,
      ownerUid: Long,
      name: String?,
      uids: String?,
      avatar: String?,
      type: Long,
      unread: Long,
      updateMember: Long,
      updateTime: Long,
      lastMsgTime: Long,
      createTime: Long,
      lastMessageServerId: Long?,
      deleted: Long
    ) -> T
  ): Query<T> = RecentChatByChatIdAndUserIdQuery(chatId, userId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14)!!
    )
  }

  /**
   * chatId_ and userId_ keep the lambda from shadowing the outer parameters.
   */
  fun getByChatId(chatId: Long, userId: Long): Query<RecentChat> = getByChatId(chatId, userId)
      { id, userId_, chatId_, ownerUid, name, uids, avatar, type, unread, updateMember, updateTime,
          lastMsgTime, createTime, lastMessageServerId, deleted ->
    RecentChat(
      id,
      userId_,
      chatId_,
      ownerUid,
      name,
      uids,
      avatar,
      type,
      unread,
      updateMember,
      updateTime,
      lastMsgTime,
      createTime,
      lastMessageServerId,
      deleted
    )
  }

  fun deleteByChatIdAndUserId(chatId: Long, userId: Long) {
    // IS compares like = but also matches NULL to NULL; the bindings follow WHERE order, with
    // chatId first.
    driver.execute(-494749377, """
        |DELETE FROM RECENTCHAT
        |WHERE chatId IS ? AND userId IS ?
    """.trimMargin(), 2) {
      bindLong(0, chatId)
      bindLong(1, userId)
    }
    notifyQueries(-494749377) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * Overwrites the unread count rather than adding to it; unread binds first because its
   * placeholder comes first, in SET.
   */
  fun updateUnread(
    unread: Long,
    chatId: Long,
    userId: Long
  ) {
    driver.execute(-146492925, """
        |UPDATE RECENTCHAT
        |SET unread = ?
        |WHERE chatId IS ? AND userId IS ?
    """.trimMargin(), 3) {
      bindLong(0, unread)
      bindLong(1, chatId)
      bindLong(2, userId)
    }
    // The notification runs after the update even when no row matched.
    notifyQueries(-146492925) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * id is nullable and bound as given; OR REPLACE removes any row that clashes on a unique key, so
   * reinserting a chat overwrites all fifteen columns, including unread and deleted.
   */
  fun insertOrReplace(
    id: Long?,
    userId: Long,
    chatId: Long,
    ownerUid: Long,
    name: String?,
    uids: String?,
    avatar: String?,
    type: Long,
    unread: Long,
    updateMember: Long,
    updateTime: Long,
    lastMsgTime: Long,
    createTime: Long,
    lastMessageServerId: Long?,
    deleted: Long
  ) {
    driver.execute(-343083443, """
        |INSERT OR REPLACE INTO RECENTCHAT(id, userId, chatId, ownerUid, name, uids, avatar, type, unread, updateMember, updateTime, lastMsgTime,createTime, lastMessageServerId, deleted)
        |VALUES (?,?,?, ?, ?,?,?,?,?,?,?,?,?,?, ?)
    """.trimMargin(), 15) {
      // Indexes 0 to 14 follow the column list, so a new column needs both the list and the bind
      // order updated.
      bindLong(0, id)
      bindLong(1, userId)
      bindLong(2, chatId)
      bindLong(3, ownerUid)
      bindString(4, name)
      bindString(5, uids)
      bindString(6, avatar)
      bindLong(7, type)
      bindLong(8, unread)
      bindLong(9, updateMember)
      bindLong(10, updateTime)
      bindLong(11, lastMsgTime)
      bindLong(12, createTime)
      bindLong(13, lastMessageServerId)
      bindLong(14, deleted)
    }
    notifyQueries(-343083443) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * The parameter order here is userId then chatId, the reverse of deleteByChatIdAndUserId and
   * updateUnread; the WHERE uses =, which matches only non-null values.
   */
  fun markDeleted(userId: Long, chatId: Long) {
    driver.execute(-377038472, """
        |UPDATE  RECENTCHAT
        |SET deleted = 1
        |WHERE  userId = ? AND chatId = ?
    """.trimMargin(), 2) {
      // userId binds to index 0 because it is the first placeholder in the WHERE.
      bindLong(0, userId)
      bindLong(1, chatId)
    }
    notifyQueries(-377038472) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * Captures userId so each execution re-binds it; because it listens on RECENTCHAT, any write
   * from this class triggers a re-query.
   */
  private inner class RecentChatAllByUserIdQuery<out T : Any>(
    public val userId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      this@RecentChatQueries.driver.addListener(*arrayOf("RECENTCHAT"), listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      this@RecentChatQueries.driver.removeListener(*arrayOf("RECENTCHAT"), listener = listener)
    }

    /**
     * Returns rows newest first: lastMsgTime values 300, 100, 200 come back as 300, 200, 100, and
     * rows flagged deleted are included.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = this@RecentChatQueries.driver.executeQuery(-258892644, """
    |SELECT RECENTCHAT.id, RECENTCHAT.userId, RECENTCHAT.chatId, RECENTCHAT.ownerUid, RECENTCHAT.name, RECENTCHAT.uids, RECENTCHAT.avatar, RECENTCHAT.type, RECENTCHAT.unread, RECENTCHAT.updateMember, RECENTCHAT.updateTime, RECENTCHAT.lastMsgTime, RECENTCHAT.createTime, RECENTCHAT.lastMessageServerId, RECENTCHAT.deleted FROM RECENTCHAT
    |WHERE userId IS ?
    |ORDER BY lastMsgTime DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, userId)
    }

    override fun toString(): String = "recent_chat.sq:getAllByUserId"
  }

  /**
   * Captures both keys; chatId binds at index 0 and userId at index 1 to match the WHERE clause.
   */
  private inner class RecentChatByChatIdAndUserIdQuery<out T : Any>(
    public val chatId: Long,
    public val userId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      this@RecentChatQueries.driver.addListener(*arrayOf("RECENTCHAT"), listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      this@RecentChatQueries.driver.removeListener(*arrayOf("RECENTCHAT"), listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = this@RecentChatQueries.driver.executeQuery(2083809324, """
    |SELECT RECENTCHAT.id, RECENTCHAT.userId, RECENTCHAT.chatId, RECENTCHAT.ownerUid, RECENTCHAT.name, RECENTCHAT.uids, RECENTCHAT.avatar, RECENTCHAT.type, RECENTCHAT.unread, RECENTCHAT.updateMember, RECENTCHAT.updateTime, RECENTCHAT.lastMsgTime, RECENTCHAT.createTime, RECENTCHAT.lastMessageServerId, RECENTCHAT.deleted FROM RECENTCHAT
    |WHERE chatId IS ?
    |AND userId IS ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, chatId)
      bindLong(1, userId)
    }

    override fun toString(): String = "recent_chat.sq:getByChatId"
  }
}
