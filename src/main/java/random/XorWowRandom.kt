package random

import java.io.Serializable

public class XorWowRandom(seed1: Int, seed2: Int) : kotlin.random.Random(), Serializable {

    /**
     * h starts as seed1's complement, so c and h are never both zero.
     */
    private var c: Int = seed1
    private var d: Int = seed2
    private var f: Int = 0
    private var g: Int = 0
    private var h: Int = seed1.inv()
    private var addend: Int = ((seed1 shl 10) xor (seed2 ushr 4))

    init {
        require((c or d or f or g or h) != 0) { "Initial state must have at least one non-zero element." }
        // Discard the first 64 values to mix the initial state
        repeat(64) {
            nextInt()
        }
    }

    /**
     * @param bitCount Number of bits to use.
     *
     * Always returns a value filled with zeros in the most significant bits that don't fit [bitCount].
     */
    override fun nextBits(bitCount: Int): Int =
        (nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    /**
     * Each call shifts the state one word along c, d, f, g, h.
     */
    public override fun nextInt(): Int {
        var t = c
        t = t xor (t ushr 2)
        c = d
        d = f
        f = g
        g = h
        h = (t xor (t shl 1)) xor (h xor (h shl 4))
        // addend grows by 362437 per call and wraps on Int overflow; it is added to the output, not
        // mixed into the state.
        addend += 362437
        return h + addend
    }
}
