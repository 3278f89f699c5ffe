package graphics

import color.Half
import colorspace.ColorSpace

/**
 * Packs colors into the Long form that [color.PackedColor] reads: 8-bit ARGB in bits 32-63 for sRGB
 * (color space id 0), otherwise half-float red, green and blue, a 10-bit alpha and the space's id.
 */
object ColorFactory {
    fun fromArgb(argb: Long): Long = (argb and 0xffffffffL) shl 32

    fun fromComponents(red: Float, green: Float, blue: Float, alpha: Float, colorSpace: ColorSpace): Long {
        if (colorSpace.id == 0) {
            fun channel(value: Float) = (value.coerceIn(0f, 1f) * 255f + 0.5f).toLong()
            return fromArgb((channel(alpha) shl 24) or (channel(red) shl 16) or (channel(green) shl 8) or channel(blue))
        }
        fun half(value: Float) = Half.floatToHalf(value).toLong() and 0xffffL
        val alpha10 = (alpha.coerceIn(0f, 1f) * 1023f + 0.5f).toLong()
        return (half(red) shl 48) or (half(green) shl 32) or (half(blue) shl 16) or (alpha10 shl 6) or colorSpace.id.toLong()
    }
}
