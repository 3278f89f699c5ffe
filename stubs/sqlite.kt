// Stand-in for AndroidX SQLite's query type (a renamed SupportSQLiteQuery) that the Room stand-in's logging takes.
package sqlite

interface SqlQuery
