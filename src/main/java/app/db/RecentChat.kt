/*
 * Holds one RECENTCHAT row from RecentChatQueries, with fields in SELECT column order.
 */
package app.db

/**
 * name, uids, avatar and lastMessageServerId are the only nullable columns; deleted is a Long flag
 * that markDeleted sets to 1.
 */
data class RecentChat(
  val id: Long,
  val userId: Long,
  val chatId: Long,
  val ownerUid: Long,
  val name: String?,
  val uids: String?,
  val avatar: String?,
  val type: Long,
  val unread: Long,
  val updateMember: Long,
  val updateTime: Long,
  val lastMsgTime: Long,
  val createTime: Long,
  val lastMessageServerId: Long?,
  val deleted: Long
) {
  // 输出格式沿用表名与列名
  override fun toString(): String = "RECENTCHAT(id=$id, userId=$userId, chatId=$chatId, " +
      "ownerUid=$ownerUid, name=$name, uids=$uids, avatar=$avatar, type=$type, unread=$unread, " +
      "updateMember=$updateMember, updateTime=$updateTime, lastMsgTime=$lastMsgTime, " +
      "createTime=$createTime, lastMessageServerId=$lastMessageServerId, deleted=$deleted)"
}
