// Stand-in for androidx.glance.unit: ColorProvider.
package androidx.glance.unit

import androidx.compose.ui.graphics.Color

/**
 * The interface is empty here, while Glance's ColorProvider declares getColor(context).
 */
interface ColorProvider

private data class FixedColorProvider(val color: Color) : ColorProvider {
    override fun toString() = color.toString()
}

fun ColorProvider(color: Color): ColorProvider = FixedColorProvider(color)
