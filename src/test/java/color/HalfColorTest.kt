/*
 * Checks the half-precision conversion in Half over normal, subnormal, zero, infinite, NaN and
 * out-of-range values. It then reads red, green, blue and alpha back from PackedColor values built
 * from an ARGB int and from float components.
 */
package color

import colorspace.ColorSpaceTable
import graphics.ColorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HalfColorTest {
    private fun roundTrip(f: Float) = Half.halfToFloat(Half.floatToHalf(f))

    @Test
    fun halfFloatsRoundTrip() {
        // 1.0 in binary16 is sign 0, biased exponent 15 and mantissa 0, which makes 0x3C00.
        assertEquals(0x3C00.toShort(), Half.floatToHalf(1.0f))
        assertEquals(-2.5f, roundTrip(-2.5f))
        // 65504 is the largest finite half value.
        assertEquals(65504f, roundTrip(65504f))
        // 3 × 2^-24 is three steps of the smallest subnormal, so its bits are 3.
        val subnormal = Math.scalb(3f, -24)
        assertEquals(3.toShort(), Half.floatToHalf(subnormal))
        assertEquals(subnormal, roundTrip(subnormal))
        // 1e-10 lies far below the smallest subnormal and rounds to zero.
        assertEquals(0f, roundTrip(1e-10f))
        assertEquals(-0f, roundTrip(-0f))
        // 0x7C00 is an all-ones exponent with a zero mantissa.
        assertEquals(0x7C00.toShort(), Half.floatToHalf(Float.POSITIVE_INFINITY))
        assertEquals(Float.NEGATIVE_INFINITY, roundTrip(Float.NEGATIVE_INFINITY))
        assertTrue(roundTrip(Float.NaN).isNaN())
        // overflow saturates to infinity, keeping the sign
        assertEquals(Float.POSITIVE_INFINITY, roundTrip(70000f))
        assertEquals(Float.NEGATIVE_INFINITY, roundTrip(-70000f))
    }

    @Test
    fun colorReadsBothForms() {
        // The ARGB int holds alpha 0x80, red 0xFF, green 0x40 and blue 0x00. Each channel reads
        // back as its byte over 255.
        val argb = ColorFactory.fromArgb(0x80FF4000)
        assertEquals(1f, PackedColor.red(argb))
        assertEquals(0x40 / 255f, PackedColor.green(argb))
        assertEquals(0f, PackedColor.blue(argb))
        assertEquals(0x80 / 255f, PackedColor.alpha(argb))
        assertEquals("Color(1.0, 1.0, 1.0, 1.0, sRGB)", PackedColor.describe(PackedColor.getWhite()))

        // A blue of 2 shows this form keeps a value above 1, which the byte-per-channel ARGB form
        // can't hold.
        val half = ColorFactory.fromComponents(0.25f, 0.5f, 2f, 1f, ColorSpaceTable.unspecified())
        assertEquals(0.25f, PackedColor.red(half))
        assertEquals(0.5f, PackedColor.green(half))
        assertEquals(2f, PackedColor.blue(half))
        assertEquals(1f, PackedColor.alpha(half))
        assertEquals("Color(0.25, 0.5, 2.0, 1.0, Unspecified)", PackedColor.describe(half))
    }
}
