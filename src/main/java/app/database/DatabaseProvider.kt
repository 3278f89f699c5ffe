/*
 * Declares the database operations the kit uses, with a companion that exposes the DatabaseManager
 * instance as the shared provider.
 */
package app.database

import app.chat.session.ChatRepository
import app.chat.session.ChatSessionRepository
import app.chat.session.MessageDataSource
import app.chat.session.MessageIdLookup
import app.db.Database

interface DatabaseProvider {
    companion object {
        /** The per-user database the kit opens: DatabaseManager's instance, once it is set. */
        fun getHolder(): DatabaseProvider? = DatabaseManager.getInstance()

        /**
         * On the JVM the getter would clash with getHolder(), so it is renamed. It throws
         * IllegalArgumentException while no instance is set.
         */
        @get:JvmName("holder")
        val holder: DatabaseProvider
            get() = requireNotNull(getHolder())
    }

    fun getDatabase(): Database

    fun getMessageQueries(): MessageDataSource

    fun getConversationQueries(): ChatRepository

    fun getLastMessageQueries(): ChatSessionRepository

    fun getSyncQueries(): MessageIdLookup

    suspend fun createDatabase(userId: Long): Database

    fun release()
}
