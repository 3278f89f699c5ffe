/*
 * Builds a ChatMessage from eleven positional row values. Index 2 becomes the String content and
 * the other ten are unboxed from Long. Both kind branches run the same code, so kind does not
 * change the result.
 */
package app.db;

import kotlin.jvm.functions.Function11;

import kotlin.jvm.internal.Intrinsics;

public final class ContentRowMapper implements Function11 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public ContentRowMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object column0, Object column1, Object column2, Object column3, Object column4, Object column5, Object column6, Object column7, Object column8, Object column9, Object column10) {
        // case 0 and default are the same. Editing one without the other would make the output
        // depend on kind.
        switch (this.kind) {
            case 0: {
                // Each unboxing throws for a null or non-Long argument, so every caller must
                // supply non-null Longs at all ten numeric positions.
                long value0 = ((Long) column0).longValue();
                long value1 = ((Long) column1).longValue();
                String content = (String) column2;
                long value3 = ((Long) column3).longValue();
                long value4 = ((Long) column4).longValue();
                long value5 = ((Long) column5).longValue();
                long value6 = ((Long) column6).longValue();
                long value7 = ((Long) column7).longValue();
                long value8 = ((Long) column8).longValue();
                long value9 = ((Long) column9).longValue();
                long value10 = ((Long) column10).longValue();
                // This check runs after every unboxing. For example, nulls at both column0 and
                // column2 fail on column0 first.
                Intrinsics.checkNotNullParameter(content, "content");
                // Arguments pass through in index order, so column3 becomes ChatMessage's fourth
                // constructor argument.
                return new ChatMessage(value0, value1, content, value3, value4, value5, value6, value7, value8, value9, value10);
            }
            // Taken for every kind except 0.
            default: {
                long value0 = ((Long) column0).longValue();
                long value1 = ((Long) column1).longValue();
                String content = (String) column2;
                long value3 = ((Long) column3).longValue();
                long value4 = ((Long) column4).longValue();
                long value5 = ((Long) column5).longValue();
                long value6 = ((Long) column6).longValue();
                long value7 = ((Long) column7).longValue();
                long value8 = ((Long) column8).longValue();
                long value9 = ((Long) column9).longValue();
                long value10 = ((Long) column10).longValue();
                Intrinsics.checkNotNullParameter(content, "content");
                return new ChatMessage(value0, value1, content, value3, value4, value5, value6, value7, value8, value9, value10);
            }
        }
    }
}
