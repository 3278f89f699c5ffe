package app.chat.session

import app.db.Database

class MessageIdLookup(
    db: Database,
) {
    private val messageIdDao = db.pullRecordQueries

    /**
     * Returns null when the chat has no stored record.
     */
    fun findRowId(chatId: Long): Long? {
        val findRowId = messageIdDao.getByChatId(chatId).executeAsOneOrNull()?.lastAfterId
        return findRowId
    }

    fun updateState(chatId: Long ,lastAfterId: Long) {
        messageIdDao.insertOrReplace(chatId, lastAfterId)
    }

}
