package statcodec

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/** The StatDB schema: stored stat records, sent highest priority first, then oldest first. */
object StatCodec : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        driver.execute(
            null,
            "CREATE TABLE IF NOT EXISTS StatDB (id INTEGER PRIMARY KEY AUTOINCREMENT, ctime INTEGER NOT NULL, " +
                "data TEXT NOT NULL, priority INTEGER NOT NULL)",
            0,
        )
        return QueryResult.Unit
    }

    override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: AfterVersion) =
        QueryResult.Unit
}
