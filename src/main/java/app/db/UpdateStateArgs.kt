package app.db

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Binds updateStateAndRead's values in the order of its placeholders: the new state, then the
 * client message id, sender and chat that the WHERE clause matches.
 */
class UpdateStateArgs(
    private val state: Long,
    private val clientMessageId: Long,
    private val senderUid: Long,
    private val chatId: Long,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindLong(0, state)
        statement.bindLong(1, clientMessageId)
        statement.bindLong(2, senderUid)
        statement.bindLong(3, chatId)
    }
}
