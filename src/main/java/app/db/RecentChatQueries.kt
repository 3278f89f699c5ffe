package app.db

import W0.c_2
import W0.g_2
import Y0.a_2
import Z0.b_2
import Z0.d_2

class RecentChatQueries(
  driver: d_2
) : g_2(driver) {
  /**
   * Positions 0–14 follow the SELECT in RecentChatAllByUserIdQuery; 4–6 and 13 may be NULL, any
   * other NULL throws.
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
  ) -> T): c_2<T> = RecentChatAllByUserIdQuery(userId) { cursor ->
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
   * userId_ keeps the lambda parameter from hiding the userId argument.
   */
  fun getAllByUserId(userId: Long): c_2<RecentChat2> = getAllByUserId(userId) {
    id, userId_, chatId, ownerUid, name, uids, avatar, type, unread, updateMember, updateTime,
        lastMsgTime, createTime, lastMessageServerId, deleted ->
    RecentChat2(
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
   * Same column layout as getAllByUserId; mapper parameters are matched by position.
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
  ): c_2<T> = RecentChatByChatIdAndUserIdQuery(chatId, userId) { cursor ->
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
   * chatId_ and userId_ keep the lambda names from hiding the outer arguments.
   */
  fun getByChatId(chatId: Long, userId: Long): c_2<RecentChat2> = getByChatId(chatId, userId)
      { id, userId_, chatId_, ownerUid, name, uids, avatar, type, unread, updateMember, updateTime,
          lastMsgTime, createTime, lastMessageServerId, deleted ->
    RecentChat2(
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

  /**
   * IS also matches NULL, but with non-null Long arguments it acts like =.
   */
  fun deleteByChatIdAndUserId(chatId: Long, userId: Long) {
    f().v(-494749377, """
        |DELETE FROM RECENTCHAT
        |WHERE chatId IS ? AND userId IS ?
    """.trimMargin()) {
      h(0, chatId)
      h(1, userId)
    }
    g(-494749377) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * Only unread changes; if no row exists for this chat and user, nothing is inserted.
   */
  fun updateUnread(
    unread: Long,
    chatId: Long,
    userId: Long
  ) {
    f().v(-146492925, """
        |UPDATE RECENTCHAT
        |SET unread = ?
        |WHERE chatId IS ? AND userId IS ?
    """.trimMargin()) {
      h(0, unread)
      h(1, chatId)
      h(2, userId)
    }
    g(-146492925) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * The whole row is rewritten on a key conflict, so every column, e.g. unread, must carry its
   * current value, not just the changed one.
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
    // Index order 0–14 follows the column list; adding a column means changing the list, the
    // placeholders and each index after it.
    f().v(-343083443, """
        |INSERT OR REPLACE INTO RECENTCHAT(id, userId, chatId, ownerUid, name, uids, avatar, type, unread, updateMember, updateTime, lastMsgTime,createTime, lastMessageServerId, deleted)
        |VALUES (?,?,?, ?, ?,?,?,?,?,?,?,?,?,?, ?)
    """.trimMargin()) {
      h(0, id)
      h(1, userId)
      h(2, chatId)
      h(3, ownerUid)
      bindString(4, name)
      bindString(5, uids)
      bindString(6, avatar)
      h(7, type)
      h(8, unread)
      h(9, updateMember)
      h(10, updateTime)
      h(11, lastMsgTime)
      h(12, createTime)
      h(13, lastMessageServerId)
      h(14, deleted)
    }
    g(-343083443) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * Argument order is userId, chatId, unlike deleteByChatIdAndUserId. The row stays with deleted =
   * 1; the SELECTs here do not filter on deleted.
   */
  fun markDeleted(userId: Long, chatId: Long) {
    f().v(-377038472, """
        |UPDATE  RECENTCHAT
        |SET deleted = 1
        |WHERE  userId = ? AND chatId = ?
    """.trimMargin()) {
      h(0, userId)
      h(1, chatId)
    }
    g(-377038472) { emit ->
      emit("RECENTCHAT")
    }
  }

  /**
   * Both listener overrides name RECENTCHAT, the table string every write here emits.
   */
  private inner class RecentChatAllByUserIdQuery<out T : Any>(
    public val userId: Long,
    mapper: (Z0.c_2) -> T
  ) : c_2<T>(mapper) {
    override fun e(listener: a_2) {
      this@RecentChatQueries.f().s(arrayOf("RECENTCHAT"), listener)
    }

    override fun f(listener: c_2.a_2) {
      this@RecentChatQueries.f().y0(arrayOf("RECENTCHAT"), listener)
    }

    /**
     * Newest lastMsgTime first; rows with equal lastMsgTime have no defined order.
     */
    override fun <R : Any> a(mapper: (Z0.c_2) -> b_2<R>): b_2<R> = this@RecentChatQueries.f().P(-258892644, """
    |SELECT RECENTCHAT.id, RECENTCHAT.userId, RECENTCHAT.chatId, RECENTCHAT.ownerUid, RECENTCHAT.name, RECENTCHAT.uids, RECENTCHAT.avatar, RECENTCHAT.type, RECENTCHAT.unread, RECENTCHAT.updateMember, RECENTCHAT.updateTime, RECENTCHAT.lastMsgTime, RECENTCHAT.createTime, RECENTCHAT.lastMessageServerId, RECENTCHAT.deleted FROM RECENTCHAT
    |WHERE userId IS ?
    |ORDER BY lastMsgTime DESC
    """.trimMargin(), mapper, 1) {
      h(0, userId)
    }

    override fun toString(): String = "recent_chat.sq:getAllByUserId"
  }

  private inner class RecentChatByChatIdAndUserIdQuery<out T : Any>(
    public val chatId: Long,
    public val userId: Long,
    mapper: (Z0.c_2) -> T
  ) : c_2<T>(mapper) {
    override fun e(listener: a_2) {
      this@RecentChatQueries.f().s(arrayOf("RECENTCHAT"), listener)
    }

    override fun f(listener: c_2.a_2) {
      this@RecentChatQueries.f().y0(arrayOf("RECENTCHAT"), listener)
    }

    /**
     * Both filters use IS, so a NULL stored value only matches a NULL argument.
     */
    override fun <R : Any> a(mapper: (Z0.c_2) -> b_2<R>): b_2<R> = this@RecentChatQueries.f().P(2083809324, """
    |SELECT RECENTCHAT.id, RECENTCHAT.userId, RECENTCHAT.chatId, RECENTCHAT.ownerUid, RECENTCHAT.name, RECENTCHAT.uids, RECENTCHAT.avatar, RECENTCHAT.type, RECENTCHAT.unread, RECENTCHAT.updateMember, RECENTCHAT.updateTime, RECENTCHAT.lastMsgTime, RECENTCHAT.createTime, RECENTCHAT.lastMessageServerId, RECENTCHAT.deleted FROM RECENTCHAT
    |WHERE chatId IS ?
    |AND userId IS ?
    """.trimMargin(), mapper, 2) {
      h(0, chatId)
      h(1, userId)
    }

    override fun toString(): String = "recent_chat.sq:getByChatId"
  }
}
