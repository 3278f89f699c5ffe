package app.codec;

import androidx.annotation.NonNull;

import java.util.LinkedHashSet;

/**
 * Decode returns a LinkedHashSet, so iteration follows insertion order.
 */
public interface ChunkCodec<T> {

    /* Encode:
     * Convert an object into a byte array
     * */
    byte[] encode(@NonNull T t);

    /* Decode:
     * Convert a byte array into a set
     * */
    LinkedHashSet decode(int offset, int len, @NonNull byte[] b);


    void reset();
}
