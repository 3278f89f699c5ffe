package colorspace

class ColorSpace(val name: String, val id: Int)

/**
 * The color spaces by the 6-bit id a packed color carries; only id 0, sRGB, is registered.
 */
object ColorSpaceTable {
    private val spaces = Array(64) { id -> ColorSpace(if (id == 0) "sRGB" else "Unspecified", id) }

    fun all(): Array<ColorSpace> = spaces

    fun unspecified(): ColorSpace = spaces[63]
}
