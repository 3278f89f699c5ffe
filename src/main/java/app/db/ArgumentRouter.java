/*
 * Runs one of several single-argument behaviours, picked by kind. Kinds 0 to 3 pass the captured
 * target and a SqlPreparedStatement to a static bindArguments method on RoutingBuilder,
 * SerializationBuilder, SerializationReader or PluginBuilder. Kind 4, kind 5 and any other value
 * instead read one row from a SqlCursor and hand its columns to a captured mapper of arity 11, 2
 * or 15. The same target field holds either the builder or the mapper, so the kind given to the
 * constructor must match target's type or the cast in invoke throws ClassCastException.
 */
package app.db;

import FileUtils.PluginBuilder;
import Routing.RoutingBuilder;
import Serialization.SerializationBuilder;
import Serialization.SerializationReader;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function15;
import app.cash.sqldelight.db.SqlCursor;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import util.ColumnReader;

public final class ArgumentRouter implements Function1 {
    // Selects which lambda body invoke runs.
    public final int kind;
    /**
     * Depending on kind, this is a RoutingBuilder, SerializationBuilder, SerializationReader,
     * PluginBuilder, Function11, Function2 or Function15. Nothing checks the pairing until invoke
     * casts it.
     */
    public final Object target;

    public ArgumentRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 3 need obj to be a SqlPreparedStatement, while kinds 4, 5 and the default
        // need a SqlCursor. Any other type fails at the cast.
        switch (this.kind) {
            case 0:
                return RoutingBuilder.bindArguments((RoutingBuilder) this.target, (app.cash.sqldelight.db.SqlPreparedStatement) obj);
            case 1:
                return SerializationBuilder.bindArguments((SerializationBuilder) this.target, (app.cash.sqldelight.db.SqlPreparedStatement) obj);
            case 2:
                return SerializationReader.bindArguments((SerializationReader) this.target, (app.cash.sqldelight.db.SqlPreparedStatement) obj);
            case 3:
                return PluginBuilder.bindArguments((PluginBuilder) this.target, (app.cash.sqldelight.db.SqlPreparedStatement) obj);
            // Reads eleven columns. Indexes 0 and 1 are required longs and 2 is a required string.
            // Then come four pairs, (3,4), (5,6), (7,8) and (9,10): the first of each pair is read
            // directly and passed to ColumnReader along with the next index.
            case 4: {
                Function11 rowMapper = (Function11) this.target;
                SqlCursor cursor = (SqlCursor) obj;
                Intrinsics.checkNotNullParameter(rowMapper, "$mapper");
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Long column0 = cursor.getLong(0);
                // checkNotNull throws when the cursor gave null for a required column, so the
                // mapper never sees a null at 0, 1 or 2.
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
                // The mapper receives the values in read order, and column2 is the only String
                // among the eleven arguments.
                return rowMapper.invoke(column0, column1, column2, column3, column4, column5, column6, column7, column8, column9, column10);
            }
            // Reads two required long columns, 0 and 1, and passes them in that order to a
            // Function2.
            case 5: {
                Function2 biRowMapper = (Function2) this.target;
                SqlCursor cursor = (SqlCursor) obj;
                Intrinsics.checkNotNullParameter(biRowMapper, "$mapper");
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Long column0 = cursor.getLong(0);
                Intrinsics.checkNotNull(column0);
                Long column1 = cursor.getLong(1);
                Intrinsics.checkNotNull(column1);
                return biRowMapper.invoke(column0, column1);
            }
            // Any kind outside 0 to 5 ends up here, reading fifteen columns for a Function15.
            // Indexes 0, 3 and 14 are required longs. Strings 4, 5 and 6 and long 13 are read with
            // no null check and no ColumnReader pairing.
            default: {
                Function15 wideRowMapper = (Function15) this.target;
                SqlCursor cursor = (SqlCursor) obj;
                Intrinsics.checkNotNullParameter(wideRowMapper, "$mapper");
                Intrinsics.checkNotNullParameter(cursor, "cursor");
                Long column0 = cursor.getLong(0);
                Intrinsics.checkNotNull(column0);
                Long column1 = cursor.getLong(1);
                // The pairs (1,2), (7,8), (9,10) and (11,12) follow the same
                // read-then-ColumnReader pattern as kind 4.
                Long column2 = ColumnReader.readNullableLong(column1, cursor, 2);
                Long column3 = cursor.getLong(3);
                Intrinsics.checkNotNull(column3);
                String column4 = cursor.getString(4);
                String column5 = cursor.getString(5);
                String column6 = cursor.getString(6);
                Long column7 = cursor.getLong(7);
                Long column8 = ColumnReader.readNullableLong(column7, cursor, 8);
                Long column9 = cursor.getLong(9);
                Long column10 = ColumnReader.readNullableLong(column9, cursor, 10);
                Long column11 = cursor.getLong(11);
                Long column12 = ColumnReader.readNullableLong(column11, cursor, 12);
                Long column13 = cursor.getLong(13);
                Long column14 = cursor.getLong(14);
                Intrinsics.checkNotNull(column14);
                return wideRowMapper.invoke(column0, column1, column2, column3, column4, column5, column6, column7, column8, column9, column10, column11, column12, column13, column14);
            }
        }
    }
}
