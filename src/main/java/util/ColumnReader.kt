package util

import app.cash.sqldelight.db.SqlCursor

/**
 * The row readers' pairing step: the column read before must not be NULL, then the next column
 * is read.
 */
object ColumnReader {
    @JvmStatic
    fun readNullableLong(previous: Long?, cursor: SqlCursor, index: Int): Long? {
        checkNotNull(previous)
        return cursor.getLong(index)
    }
}
