package app.db

import W0.e_2

public interface Database : e_2 {
  /**
   * The empty companion object lets extension functions be declared on Database itself.
   */
  public companion object;

  public val miscQueries: MessageQueries

  public val lastMessageQueries: LastMessageQueries

  public val recentChatQueries: RecentChatQueries

  public val pullRecordQueries: PullRecordQueries
}
