package color

/**
 * Conversions between [Float] values and the bits of a half-precision IEEE 754 float.
 */
abstract class Half : Comparable<Half> {
    companion object {
        init {
            floatToHalf(1.0f)
            floatToHalf(-1.0f)
        }

        /**
         * 0.5f; subtracted when converting subnormal half-precision values.
         */
        private val HALF = Float.fromBits(0x3f000000)

        /**
         * Converts [f] to the bits of a half-precision float, rounding the
         * dropped mantissa bits.
         *
         * @return The [Short] holding the half-precision bits
         */
        fun floatToHalf(f: Float): Short {
            val bits = f.toRawBits()
            val s = (bits ushr 16) and 0x8000
            // This rebiases the exponent from 127 to 15. For 1.0f (0x3F800000), e is 15 and m is
            // 0, giving 0x3C00.
            val e = ((bits ushr 23) and 0xff) - (127 - 15)
            var m = bits and 0x7fffff

            var h: Int

            // An all-ones float exponent means infinity or NaN.
            if (((bits ushr 23) and 0xff) == 0xff) {
                // Infinity or NaN; a NaN keeps a single mantissa bit
                h = if (m != 0) 0x0200 else 0x0000
                return ((s or (0x1f shl 10)) or h).toShort()
            }

            // Biased exponents of 31 and above have no finite half form.
            if (e >= 0x1f) {
                // Overflow
                return (s or (0x1f shl 10)).toShort()
            }

            if (e <= 0) {
                // Values below the smallest half subnormal become a signed zero.
                if (e < -10) {
                    return s.toShort()
                }

                // This restores the implicit leading 1 and shifts by 1 - e, so the value lands in
                // subnormal position.
                m = (m or 0x800000) ushr (1 - e)
                // Bit 12 is the highest bit that ushr 13 drops; when it is set, the value rounds
                // up.
                if ((m and 0x00001000) != 0) m += 0x00002000
                return (s or (m ushr 13)).toShort()
            }

            h = (e shl 10) or (m ushr 13)
            // Rounding up may carry into the exponent bits
            if ((m and 0x00001000) != 0) h++
            return (s or h).toShort()
        }

        /**
         * Converts the half-precision bits in [s] to a [Float].
         *
         * @return the [Float] value of the half-precision [Short]
         */
        fun halfToFloat(s: Short): Float {
            val bits = s.toInt()
            // toInt sign-extends negative shorts, so only the low 16 bits are kept.
            val h = bits and 0xffff

            val s = h and 0x8000
            val e = (h ushr 10) and 0x1f
            val m = h and 0x3ff

            var o: Int

            if (e == 0) {
                if (m != 0) {
                    // Adding m to the bits of 0.5f gives 0.5 + m·2^-24, and subtracting 0.5 leaves
                    // m·2^-24. For m = 1 that is about 5.96e-8.
                    val f = Float.fromBits(m + 0x3f000000) - HALF
                    return if (s != 0) -f else f
                } else {
                    o = 0
                }
            } else if (e == 0x1f) {
                o = 0x7f800000 or (m shl 13)
                // This sets the quiet bit so a NaN stays a NaN.
                if (m != 0) o = o or 0x00400000
            } else {
                // This rebiases 15 to 127; for example 0x3C00 becomes 1.0f.
                o = ((e - 15 + 127) shl 23) or (m shl 13)
            }
            // The sign moves from bit 15 to bit 31.
            return Float.fromBits(o or (s shl 16))
        }
    }
}
