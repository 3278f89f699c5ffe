package c8

/**
 * Every method delegates to the java.util.Random that subclasses supply from k().
 */
public abstract class a_2 : kotlin.random.Random() {
    public abstract fun k(): java.util.Random

    /**
     * Keeps the top bitCount bits, e.g. 8 gives 0..255; 0 gives 0 because the mask is then zero.
     */
    public final override fun nextBits(bitCount: Int): Int =
        (k().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    public final override fun nextInt(): Int = k().nextInt()

    public final override fun nextInt(until: Int): Int = k().nextInt(until)

    public final override fun nextLong(): Long = k().nextLong()

    public final override fun nextBytes(array: ByteArray): ByteArray {
        k().nextBytes(array)
        return array
    }
}
