/*
 * Turns eleven positional row values into a ChatMessage. Index 2 is cast to the String content and
 * the other ten are unboxed from Long.
 */
package app.db;

import kotlin.jvm.functions.Function11;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRowMapper implements Function11 {
    @Override
    public final Object invoke(Object column0, Object column1, Object column2, Object column3, Object column4, Object column5, Object column6, Object column7, Object column8, Object column9, Object column10) {
        // Unboxing happens first, so a null at a numeric position throws NullPointerException, and
        // a non-Long throws ClassCastException, before content is checked.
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
        // Reached only after all ten numeric arguments unboxed.
        Intrinsics.checkNotNullParameter(content, "content");
        return new ChatMessage(value0, value1, content, value3, value4, value5, value6, value7, value8, value9, value10);
    }
}
