// Stand-in for SQLDelight's Android driver (app.cash.sqldelight:android-driver): a SqlDriver over android.database.sqlite.
package app.cash.sqldelight.driver.android

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

class AndroidSqliteDriver private constructor(
    private val openHelper: SQLiteOpenHelper?,
    private val openDatabase: SQLiteDatabase?,
) : SqlDriver {
    /** Opens (creating or migrating with [schema]) the database file [name] of [context]. */
    constructor(schema: SqlSchema<QueryResult.Value<Unit>>, context: Context, name: String?) : this(
        object : SQLiteOpenHelper(context, name, null, schema.version.toInt()) {
            override fun onCreate(db: SQLiteDatabase) {
                schema.create(AndroidSqliteDriver(null, db))
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                schema.migrate(AndroidSqliteDriver(null, db), oldVersion.toLong(), newVersion.toLong())
            }
        },
        null,
    )

    private val database by lazy { openDatabase ?: openHelper!!.writableDatabase }
    private val transactions = ThreadLocal<Transacter.Transaction?>()
    private val listeners = mutableMapOf<String, MutableSet<Query.Listener>>()

    private class Statement : SqlPreparedStatement {
        val binds = mutableListOf<(SQLiteProgram) -> Unit>()
        private fun bind(index: Int, value: Any?, set: SQLiteProgram.(Int) -> Unit) {
            binds += { if (value == null) it.bindNull(index + 1) else it.set(index + 1) }
        }
        override fun bindBytes(index: Int, bytes: ByteArray?) = bind(index, bytes) { bindBlob(it, bytes) }
        override fun bindLong(index: Int, long: Long?) = bind(index, long) { bindLong(it, long!!) }
        override fun bindDouble(index: Int, double: Double?) = bind(index, double) { bindDouble(it, double!!) }
        override fun bindString(index: Int, string: String?) = bind(index, string) { bindString(it, string!!) }
        override fun bindBoolean(index: Int, boolean: Boolean?) = bind(index, boolean) { bindLong(it, if (boolean!!) 1L else 0L) }
    }

    private class Rows(private val cursor: Cursor) : SqlCursor {
        override fun next() = QueryResult.Value(cursor.moveToNext())
        override fun getString(index: Int) = if (cursor.isNull(index)) null else cursor.getString(index)
        override fun getLong(index: Int) = if (cursor.isNull(index)) null else cursor.getLong(index)
        override fun getBytes(index: Int) = if (cursor.isNull(index)) null else cursor.getBlob(index)
        override fun getDouble(index: Int) = if (cursor.isNull(index)) null else cursor.getDouble(index)
        override fun getBoolean(index: Int) = getLong(index)?.let { it == 1L }
    }

    override fun <R> executeQuery(
        identifier: Int?, sql: String, mapper: (SqlCursor) -> QueryResult<R>, parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<R> {
        val statement = Statement().apply { binders?.invoke(this) }
        val cursor = database.rawQueryWithFactory({ _, driver, table, query ->
            statement.binds.forEach { it(query) }
            SQLiteCursor(driver, table, query)
        }, sql, null, "")
        return cursor.use { mapper(Rows(it)) }
    }

    /**
     * The identifier is ignored and each call compiles the SQL anew, while SQLDelight's driver
     * caches compiled statements by identifier.
     */
    override fun execute(
        identifier: Int?, sql: String, parameters: Int, binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<Long> {
        val statement = Statement().apply { binders?.invoke(this) }
        return database.compileStatement(sql).use { compiled ->
            statement.binds.forEach { it(compiled) }
            QueryResult.Value(compiled.executeUpdateDelete().toLong())
        }
    }

    /**
     * Each nested transaction here begins and ends its own SQLite transaction, while SQLDelight's
     * driver does so only for the outermost one.
     */
    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        database.beginTransactionNonExclusive()
        val transaction = object : Transacter.Transaction() {
            override val enclosingTransaction = enclosing
            override fun endTransaction(successful: Boolean): QueryResult<Unit> {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
                transactions.set(enclosing)
                return QueryResult.Unit
            }
        }
        transactions.set(transaction)
        return QueryResult.Value(transaction)
    }

    override fun currentTransaction() = transactions.get()

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) = synchronized(listeners) {
        queryKeys.forEach { listeners.getOrPut(it) { linkedSetOf() }.add(listener) }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) = synchronized(listeners) {
        queryKeys.forEach { listeners[it]?.remove(listener) }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        synchronized(listeners) { queryKeys.flatMap { listeners[it].orEmpty() }.toSet() }.forEach { it.queryResultsChanged() }
    }

    override fun close() {
        openHelper?.close() ?: openDatabase?.close()
    }
}
