/*
 * Reads and stores a lastAfterId value per chat in the pull-record table. A chat with no row gives
 * null.
 */
package app.chat.session

import app.db.Database

class MessageIdLookup(
    db: Database,
) {
    private val messageIdDao = db.pullRecordQueries

    fun findLastAfterId(chatId: Long): Long? {
        return messageIdDao.getByChatId(chatId).executeAsOneOrNull()?.lastAfterId
    }

    fun saveLastAfterId(chatId: Long ,lastAfterId: Long) {
        messageIdDao.insertOrReplace(chatId, lastAfterId)
    }

}
