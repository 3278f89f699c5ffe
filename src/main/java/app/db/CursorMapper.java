/*
 * Reads one row from a SqlCursor and hands eleven values to the captured Function11 mapper,
 * returning the mapper's result unchanged. Indexes 0 and 1 are required longs and 2 is a required
 * string. The rest form pairs (3,4), (5,6), (7,8) and (9,10), where the first is read directly and
 * the second comes from ColumnReader given that value. Both kind branches are identical, so kind
 * does not change the output.
 */
package app.db;

import kotlin.jvm.functions.Function11;
import app.cash.sqldelight.db.SqlCursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import util.ColumnReader;

public final class CursorMapper implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;
    /**
     * Receives Long, Long, String and eight more values, in cursor-index order.
     */
    public final Function11 mapper;

    public CursorMapper(Function11 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object invoke(Object obj) {
        // obj must be a SqlCursor, since any other type fails at the cast.
        switch (this.kind) {
            case 0: {
                Function11 rowMapper = this.mapper;
                SqlCursor cursor = (SqlCursor) obj;
                // Throws at once when the mapper field is null, before any column is read.
                Intrinsics.checkNotNullParameter(rowMapper, "$mapper");
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Long column0 = cursor.getLong(0);
                // Each required column is checked right after it is read, so a null at index 0
                // fails before index 1 is touched.
                Intrinsics.checkNotNull(column0);
                Long column1 = cursor.getLong(1);
                Intrinsics.checkNotNull(column1);
                String column2 = cursor.getString(2);
                Intrinsics.checkNotNull(column2);
                Long column3 = cursor.getLong(3);
                // ColumnReader takes the value just read at index 3 plus the cursor and index 4.
                // Swapping these indexes would shift every later argument.
                Long column4 = ColumnReader.readNullableLong(column3, cursor, 4);
                Long column5 = cursor.getLong(5);
                Long column6 = ColumnReader.readNullableLong(column5, cursor, 6);
                Long column7 = cursor.getLong(7);
                Long column8 = ColumnReader.readNullableLong(column7, cursor, 8);
                Long column9 = cursor.getLong(9);
                Long column10 = ColumnReader.readNullableLong(column9, cursor, 10);
                // Argument order must match the read order, and column2 is the only String passed.
                return rowMapper.invoke(column0, column1, column2, column3, column4, column5, column6, column7, column8, column9, column10);
            }
            // Any kind except 0 takes this copy of case 0, so both must change together.
            default: {
                Function11 rowMapper = this.mapper;
                SqlCursor cursor = (SqlCursor) obj;
                Intrinsics.checkNotNullParameter(rowMapper, "$mapper");
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Long column0 = cursor.getLong(0);
                Intrinsics.checkNotNull(column0);
                Long column1 = cursor.getLong(1);
                Intrinsics.checkNotNull(column1);
                String column2 = cursor.getString(2);
                Intrinsics.checkNotNull(column2);
                Long column3 = cursor.getLong(3);
                Long column4 = ColumnReader.readNullableLong(column3, cursor, 4);
                Long column5 = cursor.getLong(5);
                Long column6 = ColumnReader.readNullableLong(column5, cursor, 6);
                Long column7 = cursor.getLong(7);
                Long column8 = ColumnReader.readNullableLong(column7, cursor, 8);
                Long column9 = cursor.getLong(9);
                Long column10 = ColumnReader.readNullableLong(column9, cursor, 10);
                return rowMapper.invoke(column0, column1, column2, column3, column4, column5, column6, column7, column8, column9, column10);
            }
        }
    }
}
