/*
 * Exposes the four table query objects behind one Transacter, so their writes can share a
 * transaction.
 */
package app.db

import app.cash.sqldelight.Transacter

public interface Database : Transacter {
  public companion object;

  public val messageQueries: MessageQueries

  public val lastMessageQueries: LastMessageQueries

  public val recentChatQueries: RecentChatQueries

  public val pullRecordQueries: PullRecordQueries
}
