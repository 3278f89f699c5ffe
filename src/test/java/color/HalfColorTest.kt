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
        assertEquals(0x3C00.toShort(), Half.floatToHalf(1.0f))
        assertEquals(-2.5f, roundTrip(-2.5f))
        assertEquals(65504f, roundTrip(65504f))
        val subnormal = Math.scalb(3f, -24)
        assertEquals(3.toShort(), Half.floatToHalf(subnormal))
        assertEquals(subnormal, roundTrip(subnormal))
        assertEquals(0f, roundTrip(1e-10f))
        assertEquals(-0f, roundTrip(-0f))
        assertEquals(0x7C00.toShort(), Half.floatToHalf(Float.POSITIVE_INFINITY))
        assertEquals(Float.NEGATIVE_INFINITY, roundTrip(Float.NEGATIVE_INFINITY))
        assertTrue(roundTrip(Float.NaN).isNaN())
        // overflow saturates to infinity, keeping the sign
        assertEquals(Float.POSITIVE_INFINITY, roundTrip(70000f))
        assertEquals(Float.NEGATIVE_INFINITY, roundTrip(-70000f))
    }

    @Test
    fun colorReadsBothForms() {
        val argb = ColorFactory.fromArgb(0x80FF4000)
        assertEquals(1f, Color2.red(argb))
        assertEquals(0x40 / 255f, Color2.green(argb))
        assertEquals(0f, Color2.blue(argb))
        assertEquals(0x80 / 255f, Color2.alpha(argb))
        assertEquals("Color(1.0, 1.0, 1.0, 1.0, sRGB)", Color2.describe(Color2.getWhite()))

        val half = ColorFactory.fromComponents(0.25f, 0.5f, 2f, 1f, ColorSpaceTable.unspecified())
        assertEquals(0.25f, Color2.red(half))
        assertEquals(0.5f, Color2.green(half))
        assertEquals(2f, Color2.blue(half))
        assertEquals(1f, Color2.alpha(half))
        assertEquals("Color(0.25, 0.5, 2.0, 1.0, Unspecified)", Color2.describe(half))
    }
}
