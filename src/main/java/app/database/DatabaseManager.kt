/*
 * Holds the open database for the current user and builds query wrappers on it. createDatabase
 * must run first, because it opens the driver and sets db, which every getter reads. The companion
 * keeps one process-wide instance that callers set and clear, and DatabaseProvider reads it.
 */
package app.database

import android.annotation.SuppressLint
import android.content.Context
import app.chat.session.ChatRepository
import app.chat.session.ChatSessionRepository
import app.chat.session.MessageDataSource
import app.chat.session.MessageIdLookup
import app.cash.sqldelight.db.SqlDriver
import app.db.Database
import app.db.invoke

class DatabaseManager(private val context: Context) : DatabaseProvider {

    @SuppressLint("StaticFieldLeak")
    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        fun getInstance(): DatabaseManager? {
            return instance
        }

        fun setInstance(databaseManager: DatabaseManager?) {
            instance = databaseManager
        }
    }

    private var driver: SqlDriver? = null

    /**
     * Reading this before createDatabase has run throws, because the lateinit property is still
     * unset.
     */
    lateinit var db: Database

    override fun getDatabase(): Database {
        return db
    }

    /**
     * Each call wraps the current db in a new object, and nothing is cached.
     */
    override fun getMessageQueries(): MessageDataSource {
        return MessageDataSource(getDatabase())
    }

    override fun getConversationQueries(): ChatRepository {
        return ChatRepository(getDatabase())
    }

    override fun getLastMessageQueries(): ChatSessionRepository {
        return ChatSessionRepository(getDatabase())
    }

    override suspend fun createDatabase(userId: Long): Database {
        val factory = DatabaseDriverFactory(context)
        val driver = factory.createDriver(userId)
        this.driver = driver
        db = Database(driver)
        return db
    }

    override fun getSyncQueries(): MessageIdLookup {
        return MessageIdLookup(getDatabase())
    }

    /**
     * Closes only the driver, and db stays assigned. Nothing happens if no database was created.
     */
    override fun release() {
        driver?.close()
    }
}
