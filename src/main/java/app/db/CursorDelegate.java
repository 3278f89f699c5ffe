/*
 * Reads one row from a SqlCursor and passes eleven values to the captured Function11 mapper,
 * returning whatever the mapper returns. Columns 0 and 1 are required longs and 2 is a required
 * string. The other eight are read as four pairs, the second of each coming from ColumnReader.
 * Both kind branches read the same columns the same way, so kind has no effect on the result.
 */
package app.db;

import kotlin.jvm.functions.Function11;
import app.cash.sqldelight.db.SqlCursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import util.ColumnReader;

public final class CursorDelegate implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;
    /**
     * Called once per invoke. It must accept Long, Long, String and then eight values, in read
     * order.
     */
    public final Function11 mapper;

    public CursorDelegate(Function11 mapper, int kind) {
        this.kind = kind;
        this.mapper = mapper;
    }

    @Override
    public final Object invoke(Object obj) {
        // obj must be a SqlCursor, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0: {
                Function11 rowMapper = this.mapper;
                SqlCursor cursor = (SqlCursor) obj;
                // Throws when the mapper given to the constructor was null.
                Intrinsics.checkNotNullParameter(rowMapper, "$mapper");
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Long column0 = cursor.getLong(0);
                // A null from getLong or getString at index 0, 1 or 2 throws here and never
                // reaches the mapper.
                Intrinsics.checkNotNull(column0);
                Long column1 = cursor.getLong(1);
                Intrinsics.checkNotNull(column1);
                String column2 = cursor.getString(2);
                Intrinsics.checkNotNull(column2);
                Long column3 = cursor.getLong(3);
                // Odd indexes 3, 5, 7 and 9 are each read, then given to ColumnReader along with
                // the following index. The argument order to the mapper must match these pairs.
                Long column4 = ColumnReader.readNullableLong(column3, cursor, 4);
                Long column5 = cursor.getLong(5);
                Long column6 = ColumnReader.readNullableLong(column5, cursor, 6);
                Long column7 = cursor.getLong(7);
                Long column8 = ColumnReader.readNullableLong(column7, cursor, 8);
                Long column9 = cursor.getLong(9);
                Long column10 = ColumnReader.readNullableLong(column9, cursor, 10);
                // Each pair keeps its order, with the directly read value ahead of the
                // ColumnReader result, so column3 is the fourth argument and column4 the fifth.
                return rowMapper.invoke(column0, column1, column2, column3, column4, column5, column6, column7, column8, column9, column10);
            }
            // Any kind other than 0 comes here. The reads match case 0, so a column change made in
            // only one branch would make kind matter.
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
