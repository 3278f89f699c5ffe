package color

import colorspace.ColorSpaceTable
import graphics.ColorFactory

/**
 * Colors are packed into a Long. The low 6 bits hold a color space index. When that index is 0,
 * the channels are 8-bit ARGB in bits 32-63; otherwise red, green and blue are half floats and
 * alpha is a 10-bit field.
 */
object PackedColor {
    /**
     * Each literal is ARGB with alpha 0xFF, so these colors are fully opaque.
     */
    private val Black = ColorFactory.fromArgb(0xFF000000)
    private val DarkGray = ColorFactory.fromArgb(0xFF444444)
    private val Gray = ColorFactory.fromArgb(0xFF888888)
    private val LightGray = ColorFactory.fromArgb(0xFFCCCCCC)
    private val White = ColorFactory.fromArgb(0xFFFFFFFF)
    private val Red = ColorFactory.fromArgb(0xFFFF0000)
    private val Green = ColorFactory.fromArgb(0xFF00FF00)
    private val Blue = ColorFactory.fromArgb(0xFF0000FF)
    private val Yellow = ColorFactory.fromArgb(0xFFFFFF00)
    private val Cyan = ColorFactory.fromArgb(0xFF00FFFF)
    private val Magenta = ColorFactory.fromArgb(0xFFFF00FF)
    /**
     * All four components are zero.
     */
    private val ZERO = ColorFactory.fromComponents(
        0f, 0f, 0f, 0f,
        ColorSpaceTable.unspecified()
    )

    fun getBlack(): Long {
        return Black
    }

    fun getWhite(): Long {
        return White
    }

    /**
     * Extracts the alpha component from this [Color].
     *
     * The alpha component is a value between `0.0` and 1.0. A value of `0`
     * means that fully transparent and a value of `1.0` means that the color
     * is fully opaque.
     */
    fun alpha(color: Long): Float {
        // With index 0, alpha is the top 8 bits over 255 (0x80 gives about 0.502). Otherwise it is
        // bits 6-15 over 1023.
        return if ((color and 0x3fL) == 0L) {
            ((color ushr 56) and 0xffL).toULong().toFloat() / 255.0f
        } else {
            ((color ushr 6) and 0x3ffL).toULong().toFloat() / 1023.0f
        }
    }

    /**
     * Extracts the blue component from this [Color].
     *
     * The blue component is a value between `0.0` and 1.0.
     */
    fun blue(color: Long): Float {
        // In the 8-bit form blue is bits 32-39. In the half form it is bits 16-31.
        return if ((color and 0x3fL) == 0L) {
            ((color ushr 32) and 0xffL).toULong().toFloat() / 255.0f
        } else {
            // toShort keeps all 16 bits, and halfToFloat masks with 0xffff, so sign extension does
            // not matter.
            Half.Companion.halfToFloat(((color ushr 16) and 0xffffL).toInt().toShort())
        }
    }

    /**
     * Extracts the green component from this [Color].
     *
     * The green component is a value between `0.0` and
     * 1.0.
     */
    fun green(color: Long): Float {
        // In the 8-bit form green is bits 40-47. In the half form it is bits 32-47.
        return if ((color and 0x3fL) == 0L) {
            ((color ushr 40) and 0xffL).toULong().toFloat() / 255.0f
        } else {
            Half.Companion.halfToFloat(((color ushr 32) and 0xffffL).toInt().toShort())
        }
    }

    /**
     * Extracts the red component from this [Color].
     *
     * The red component is a value between `0.0` and
     * 1.0.
     */
    fun red(color: Long): Float {
        // Red is bits 48-55 as 8-bit, or bits 48-63 as a half float.
        return if ((color and 0x3fL) == 0L) {
            ((color ushr 48) and 0xffL).toULong().toFloat() / 255.0f
        } else {
            Half.Companion.halfToFloat(((color ushr 48) and 0xffffL).toInt().toShort())
        }
    }

    fun describe(color: Long): String {
        // The name is looked up by the low 6 bits, so ids 0 to 63 can reach the table.
        return "Color(" +
                "${red(color)}, " +
                "${green(color)}, " +
                "${blue(color)}, " +
                "${alpha(color)}, " +
                "${ColorSpaceTable.all()[(color and 0x3FL).toInt()].name})"
    }
}
