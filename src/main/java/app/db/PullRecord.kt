/*
 * Holds one PULLRECORD row: a chat id and its lastAfterId value.
 */
package app.db

data class PullRecord (
  val chatId: Long,
  val lastAfterId: Long
) {
  // 输出格式沿用表名与列名
  override fun toString(): String = "PULLRECORD(chatId=$chatId, lastAfterId=$lastAfterId)"
}
