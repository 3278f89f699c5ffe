/*
 * Reads and writes the MESSAGE table through a SqlDriver. Each public getter wraps its arguments
 * in a private Query subclass, and each write method runs one statement and then calls
 * notifyQueries. Every Query subclass binds its arguments in placeholder order and runs its SELECT
 * through executeQuery with the row mapper it was given. Each Query subclass also registers its
 * listeners on the MESSAGE table. A returned Query does nothing until it is executed, and it
 * re-runs when its listeners are notified. A write and its notifyQueries call share one integer
 * statement identifier.
 */
package app.db

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Inheriting TransacterImpl supplies the driver field, transaction support and the notifyQueries
 * used after each write.
 */
class MessageQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Moves every row whose state equals state_ to state, across all chats. For example,
     * updateState(2, 1) turns each state-1 message into state 2, so those rows start appearing in
     * getByChatId, getLastMessage and getLastServerMsg, which all filter on state > 1.
     */
    fun updateState(state: Long, state_: Long) {
        driver.execute(
            1067019569,
            "UPDATE  MESSAGE\nSET state = ?\nWHERE state = ?", 2,
            ExecuteWithTwoLongs(state, state_, 0) as (SqlPreparedStatement) -> Unit
        )
        // Listeners hear of the change only through notifyQueries, because driver.execute alone
        // refreshes no Query.
        notifyQueries(1067019569, EmitNamedEvents(0) as ((String) -> Unit) -> Unit)
    }

    /**
     * Returns rows of one chat whose server_message_id is in the list. Ids with no matching row
     * are simply absent, and a repeated id does not repeat a row, so the result can be shorter
     * than the list.
     */
    fun getByServerIds(chatId: Long, server_message_id: ArrayList<Long>): Query<ChatMessage> {
        return FetchAllServerId(chatId, server_message_id, CursorMapper(ChatRowMapper(), 2))
    }

    /**
     * Only rows with state above 1 come back, oldest
     * server time first, capped at limit.
     */
    fun getByChatId(chat_id: Long, limit: Long): Query<ChatMessage> {
        return GetByChatId(chat_id, limit, CursorDelegate(MessageRowMapper(), 1))
    }

    /**
     * Does not check the sender, so every message in the chat that shares this client id comes
     * back. getByClientMessageIdAndSenderUid also narrows by sender.
     */
    fun getByClientMessageId(client_message_id: Long, chat_id: Long): Query<ChatMessage> {
        return GetByClientMessageId(
            client_message_id,
            chat_id,
            ArgumentRouter(TextRowMapper(0), 4)
        )
    }

    fun getByClientMessageIdAndSenderUid(client_message_id: Long, chat_id: Long, sender_uid: Long): Query<ChatMessage> {
        return GetByClientMessageIdAndSenderUid(client_message_id, chat_id, sender_uid, CursorMapper(ContentRowMapper(1), 1))
    }

    /**
     * The server id is matched only inside the given chat, so the same server id in another chat
     * is ignored.
     */
    fun getByServerId(chatId: Long, server_message_id: Long): Query<ChatMessage> {
        return GetByServerId(
            chatId,
            server_message_id,
            CursorMapper(TextRowMapper(1), 1)
        )
    }

    /**
     * Returns at most one row, the latest visible message by server_send_time. The result is empty
     * when the chat has no row with state above 1.
     */
    fun getLastMessage(chatId: Long): Query<ChatMessage> {
        return GetLastMessage(chatId, CursorMapper(ReplyRowMapper(), 0))
    }

    /**
     * Uses the same filter as getLastMessage but picks the highest server_message_id instead of
     * the latest server_send_time. The two can return different rows when those orders disagree.
     */
    fun getLastServerMsg(chatId: Long): Query<ChatMessage> {
        return GetLastServerMsg(chatId, CursorDelegate(ContentRowMapper(0), 0))
    }

    /**
     * Because of INSERT OR REPLACE, a row that conflicts on a uniqueness constraint is deleted and
     * the new values take its place. Calling insert again with the same key overwrites the row
     * rather than failing.
     */
    fun insert(
        id: Long?,
        chatId: Long,
        content: String,
        senderUid: Long,
        messageType: Long,
        clientSendTime: Long,
        serverSendTime: Long,
        serverMessageId: Long,
        clientMessageId: Long,
        state: Long,
        isRead: Long
    ) {
        // The eleven placeholders are bound in the order of the column list. Changing one order
        // without the other would write values into the wrong columns.
        driver.execute(
            -611524057,
            "INSERT OR REPLACE INTO MESSAGE(id, chat_id,content, sender_uid,message_type, client_send_time,server_send_time, server_message_id, client_message_id, state, isRead)\nVALUES(?,?,?,?,?,?, ?,?,?, ?, ?)", 11,
            ContentInsert(
                id,
                chatId,
                content,
                senderUid,
                messageType,
                clientSendTime,
                serverSendTime,
                serverMessageId,
                clientMessageId,
                state,
                isRead,
            ) as (SqlPreparedStatement) -> Unit
        )
        notifyQueries(-611524057, ClientConfigurer(0) as ((String) -> Unit) -> Unit)
    }


    /**
     * Uses IS, which compares like = here because a Long argument is never NULL.
     */
    fun deleteMessage(id: Long) {
        driver.execute(
            -362342414,
            "DELETE FROM MESSAGE\nWHERE id IS ?", 1,
            ExecuteWithId(id) as (SqlPreparedStatement) -> Unit
        )
        notifyQueries(-362342414, EmitNamedEvents(1) as ((String) -> Unit) -> Unit)
    }

    /**
     * Only rows with isRead exactly 0 change, so rows already at 1, or at any other value, are
     * left alone.
     */
    fun markChatAsRead(chat_id: Long) {
        driver.execute(
            1083281067,
            "UPDATE MESSAGE\nSET isRead = 1\nWHERE chat_id IS ? AND isRead IS 0", 1,
            ExecuteWithLong(chat_id) as (SqlPreparedStatement) -> Unit
        )
        notifyQueries(1083281067, EmitNamedEvents(1) as ((String) -> Unit) -> Unit)
    }

    /**
     * Finds a message by client id, sender and chat together, then sets its state and marks it
     * read in one statement. No separate markChatAsRead call is needed for that row.
     */
    fun updateStateAndRead(state: Long, client_message_id: Long, sender_uid: Long, chat_id: Long) {
        driver.execute(
            1206297807,
            "UPDATE MESSAGE\nSET state = ?,\n    isRead = 1\nWHERE client_message_id IS ? AND sender_uid IS ? AND chat_id IS ?", 4,
            UpdateStateArgs(state, client_message_id, sender_uid, chat_id)
        )
        notifyQueries(1206297807, EventEmitter(0) as ((String) -> Unit) -> Unit)
    }

    // The id that the last INSERT on this connection gave; read it inside the insert's transaction.
    fun lastInsertRowId(): ExecutableQuery<Long> =
        Query(-1398622441, driver, "message_table.sq", "lastInsertRowId", "SELECT last_insert_rowid()") { cursor ->
            cursor.getLong(0)!!
        }

    /**
     * Backs getByServerIds. Its SQL text is rebuilt on each execute because the IN list grows with
     * the id collection.
     */
    private inner class FetchAllServerId<T : Any>(
        private val chatId: Long,
        private val server_message_id: Collection<Long>,
        mapper: CursorMapper,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> {
            // For three ids, createArguments(3) yields a parenthesised list of three placeholders.
            // With the chat id this gives 4 parameters, the count passed below.
            val server_message_idIndexes = createArguments(server_message_id.size)
            // The IN list length varies, so no fixed statement identifier is passed.
            return this@MessageQueries.driver.executeQuery(
                null,
                "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE WHERE chat_id IS ? AND server_message_id IN $server_message_idIndexes",
                mapper,
                1 + server_message_id.size
            ) { bind(this) }
        }

        /**
         * Listening on MESSAGE means any notified write to that table re-runs this query, even a
         * write that touches other chats.
         */
        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:fetchAllServerId"
        
        // The chat id takes the first slot, the server message ids follow it.
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, chatId)
            // Offsetting by 1 keeps the ids after the chat id. For ids [10, 20], the chat id goes
            // to index 0, 10 to index 1 and 20 to index 2.
            server_message_id.forEachIndexed { forEachIndexedIndex, t ->
                statement.bindLong(1 + forEachIndexedIndex, t)
            }
        }
    }

    /**
     * Backs getByChatId. A limit of 0 yields no rows, and in SQLite a negative LIMIT removes the
     * cap.
     */
    private inner class GetByChatId<T : Any>(
        private val chatId: Long,
        private val limit: Long,
        mapper: CursorDelegate,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        /**
         * server_message_id breaks ties between messages with equal server_send_time, so rows with
         * the same time come back in a fixed order.
         */
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> = this@MessageQueries.driver.executeQuery(
            711971986,
            "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE\nWHERE chat_id IS ?\nAND state > 1\nORDER BY server_send_time ASC , server_message_id ASC\nLIMIT ?",
            mapper,
            2
        ) { bind(this) }

        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:getByChatId"
        
        /**
         * The chat id must be bound first and the limit second, following the WHERE clause and
         * then LIMIT in the SQL.
         */
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, chatId)
            statement.bindLong(1, limit)
        }
    }

    /**
     * Backs getByClientMessageIdAndSenderUid. The arguments arrive in the WHERE clause order, so
     * bind fills indices 0 to 2 directly.
     */
    private inner class GetByClientMessageIdAndSenderUid<T : Any>(
        private val clientMessageId: Long,
        private val chatId: Long,
        private val senderUid: Long,
        mapper: CursorMapper,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> = this@MessageQueries.driver.executeQuery(
            159295164,
            "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE\nWHERE client_message_id IS ? AND chat_id IS ? AND sender_uid IS ?",
            mapper,
            3
        ) { bind(this) }

        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:getByClientMessageIdAndSenderUid"
        
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, clientMessageId)
            statement.bindLong(1, chatId)
            statement.bindLong(2, senderUid)
        }
    }

    /**
     * Backs getByClientMessageId, where the client id comes first. getByServerId binds the chat id
     * first instead.
     */
    private inner class GetByClientMessageId<T : Any>(
        private val clientMessageId: Long,
        private val chatId: Long,
        mapper: ArgumentRouter,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> = this@MessageQueries.driver.executeQuery(
            -1184234280,
            "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE\nWHERE client_message_id IS ? AND chat_id IS ?",
            mapper,
            2
        ) { bind(this) }

        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:getByClientMessageId"
        
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, clientMessageId)
            statement.bindLong(1, chatId)
        }
    }

    /**
     * Backs getByServerId and binds the chat id before the server id, as the WHERE clause lists
     * them.
     */
    private inner class GetByServerId<T : Any>(
        private val chatId: Long,
        private val serverMessageId: Long,
        mapper: CursorMapper,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> = this@MessageQueries.driver.executeQuery(
            1247321597,
            "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE WHERE chat_id IS ? AND server_message_id IS ?",
            mapper,
            2
        ) { bind(this) }

        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:getByServerId"
        
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, chatId)
            statement.bindLong(1, serverMessageId)
        }
    }

    /**
     * Backs getLastMessage. LIMIT 1 is fixed in the SQL, so only the chat id is bound.
     */
    private inner class GetLastMessage<T : Any>(
        private val chatId: Long,
        mapper: CursorMapper,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> = this@MessageQueries.driver.executeQuery(
            -939251511,
            "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE\nWHERE chat_id IS ? AND state > 1\nORDER BY server_send_time DESC\nLIMIT 1",
            mapper,
            1
        ) { bind(this) }

        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:getLastMessage"
        
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, chatId)
        }
    }

    /**
     * Backs getLastServerMsg. It shares the state > 1 filter with the other readers, so messages
     * with state 0 or 1 never count as the last one.
     */
    private inner class GetLastServerMsg<T : Any>(
        private val chatId: Long,
        mapper: CursorDelegate,
    ) : Query<T>(mapper as (SqlCursor) -> T) {
        override fun <R> execute(mapper: Function1<in SqlCursor, out QueryResult<R>>): QueryResult<R> = this@MessageQueries.driver.executeQuery(
            564991360,
            "SELECT MESSAGE.id, MESSAGE.chat_id, MESSAGE.content, MESSAGE.sender_uid, MESSAGE.message_type, MESSAGE.client_send_time, MESSAGE.server_send_time, MESSAGE.server_message_id, MESSAGE.client_message_id, MESSAGE.state, MESSAGE.isRead FROM MESSAGE\nWHERE chat_id IS ? AND state > 1\nORDER BY server_message_id DESC\nLIMIT 1",
            mapper,
            1
        ) { bind(this) }

        override fun addListener(listener: Query.Listener) {
            this@MessageQueries.driver.addListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@MessageQueries.driver.removeListener(*arrayOf("MESSAGE"), listener = listener)
        }

        override fun toString(): String = "message_table.sq:getLastServerMsg"
        
        fun bind(statement: SqlPreparedStatement) {
            statement.bindLong(0, chatId)
        }
    }
}
