package random

/**
 * Every method delegates to the java.util.Random that subclasses supply from impl().
 */
public abstract class AbstractPlatformRandom : kotlin.random.Random() {
    public abstract fun impl(): java.util.Random

    /**
     * Keeps the top bitCount bits, e.g. 8 gives 0..255; 0 gives 0 because the mask is then zero.
     */
    public final override fun nextBits(bitCount: Int): Int =
        (impl().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    public final override fun nextInt(): Int = impl().nextInt()

    public final override fun nextInt(until: Int): Int = impl().nextInt(until)

    public final override fun nextLong(): Long = impl().nextLong()

    public final override fun nextBytes(array: ByteArray): ByteArray {
        impl().nextBytes(array)
        return array
    }
}
