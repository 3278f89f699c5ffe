// Stand-in for androidx.compose.ui.graphics: Color as an ARGB value.
package androidx.compose.ui.graphics

@JvmInline
value class Color(val argb: Int) {
    override fun toString() = "#%08X".format(argb)

    companion object {
        val Transparent = Color(0x00000000)
        val White = Color(-0x1)
        val Black = Color(-0x1000000)
    }
}

fun Color(argb: Long): Color = Color(argb.toInt())
