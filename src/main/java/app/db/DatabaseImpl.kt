/*
 * Builds the Database from one SqlDriver: each query class gets that driver, and transactions come
 * from TransacterImpl over the same driver. Schema creates the four tables with IF NOT EXISTS, so
 * running create again leaves existing tables and rows as they are. migrate does nothing for any
 * pair of versions.
 */
package app.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * Exposes the private implementation's schema through the Database companion, so callers never
 * name DatabaseImpl.
 */
val Database.Companion.Schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DatabaseImpl.Schema

/**
 * Lets callers write Database(driver) and get the implementation.
 */
operator fun Database.Companion.invoke(driver: SqlDriver): Database = DatabaseImpl(driver)

private class DatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), Database {
  override val messageQueries: MessageQueries = MessageQueries(driver)

  override val lastMessageQueries: LastMessageQueries = LastMessageQueries(driver)

  override val recentChatQueries: RecentChatQueries = RecentChatQueries(driver)

  override val pullRecordQueries: PullRecordQueries = PullRecordQueries(driver)

  /**
   * The tables that the queries read and write; the columns follow the row classes, and only the
   * RECENTCHAT texts and lastMessageServerId may be NULL.
   */
  object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // migrate below changes nothing, so a table change made here reaches only databases created
    // afresh.
    override val version: Long
      get() = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // MESSAGE rows are keyed only by their own autoincrement id; no other column is unique.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS MESSAGE (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  chat_id INTEGER NOT NULL,
          |  content TEXT NOT NULL,
          |  sender_uid INTEGER NOT NULL,
          |  message_type INTEGER NOT NULL,
          |  client_send_time INTEGER NOT NULL,
          |  server_send_time INTEGER NOT NULL,
          |  server_message_id INTEGER NOT NULL,
          |  client_message_id INTEGER NOT NULL,
          |  state INTEGER NOT NULL,
          |  isRead INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // chat_id is the key, so LAST_MESSAGE holds at most one row per chat.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LAST_MESSAGE (
          |  chat_id INTEGER PRIMARY KEY,
          |  content TEXT NOT NULL,
          |  sender_uid INTEGER NOT NULL,
          |  message_type INTEGER NOT NULL,
          |  client_send_time INTEGER NOT NULL,
          |  server_send_time INTEGER NOT NULL,
          |  server_message_id INTEGER NOT NULL,
          |  client_message_id INTEGER NOT NULL,
          |  state INTEGER NOT NULL,
          |  isRead INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // UNIQUE (userId, chatId) allows one row per chat per user, so the first-match search in
      // SaveSessionsAction never meets two rows for one uid.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS RECENTCHAT (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  userId INTEGER NOT NULL,
          |  chatId INTEGER NOT NULL,
          |  ownerUid INTEGER NOT NULL,
          |  name TEXT,
          |  uids TEXT,
          |  avatar TEXT,
          |  type INTEGER NOT NULL,
          |  unread INTEGER NOT NULL,
          |  updateMember INTEGER NOT NULL,
          |  updateTime INTEGER NOT NULL,
          |  lastMsgTime INTEGER NOT NULL,
          |  createTime INTEGER NOT NULL,
          |  lastMessageServerId INTEGER,
          |  deleted INTEGER NOT NULL,
          |  UNIQUE (userId, chatId)
          |)
          """.trimMargin(), 0)
      // One cursor per chat with no user column, so every user on the device shares it.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS PULLRECORD (
          |  chatId INTEGER PRIMARY KEY,
          |  lastAfterId INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
