// Stand-in for AndroidX Room's internals (androidx.room): the multi-instance invalidation client and the query-logging database, as the SDK glue calls them.
@file:Suppress("unused", "ClassName")

package androidx.room

import sqlite.SqlQuery

class InvalidationTracker {
    /** Tells the observers of the named tables. */
    fun i(tables: Array<String>) {}
}

class MultiInstanceInvalidationClient(private val invalidationTracker: InvalidationTracker) {
    fun e(): InvalidationTracker = invalidationTracker
}

class `MultiInstanceInvalidationClient$callback$1` {
    companion object {
        @JvmField
        var b: Int = 0
    }
}

class QueryProgram

class QueryDatabase {
    companion object {
        @JvmStatic
        fun logStatement(database: QueryDatabase, sql: String) {}

        @JvmStatic
        fun logQuery(database: QueryDatabase, query: SqlQuery, program: QueryProgram) {}

        @JvmStatic
        fun logQueryWithSignal(database: QueryDatabase, query: SqlQuery, program: QueryProgram) {}
    }
}
