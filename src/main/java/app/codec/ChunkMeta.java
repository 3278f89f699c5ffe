/*
 * Exposes a size, timestamp and byte data for each of two entries.
 */
package app.codec;

public interface ChunkMeta {

    int getFirstSize();

    long getFirstTimestamp();

    byte[] getFirstData();

    int getSecondSize();

    long getSecondTimestamp();

    byte[] getSecondData();


}
