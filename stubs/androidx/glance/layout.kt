// Stand-in for androidx.glance.layout: Box, Row, Column, Spacer, Alignment, ContentScale and the size and padding modifiers.
package androidx.glance.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.glance.Emittable
import androidx.glance.Emitter
import androidx.glance.GlanceModifier

class Alignment(val horizontal: Horizontal, val vertical: Vertical) {
    override fun toString() = "$vertical$horizontal"

    @JvmInline
    value class Horizontal(private val name: String) {
        override fun toString() = name

        companion object {
            val Start = Horizontal("Start")
            val CenterHorizontally = Horizontal("CenterHorizontally")
            val End = Horizontal("End")
        }
    }

    @JvmInline
    value class Vertical(private val name: String) {
        override fun toString() = name

        companion object {
            val Top = Vertical("Top")
            val CenterVertically = Vertical("CenterVertically")
            val Bottom = Vertical("Bottom")
        }
    }

    /**
     * Only four of Glance's nine combined alignments are defined here.
     */
    companion object {
        val TopStart = Alignment(Horizontal.Start, Vertical.Top)
        val TopCenter = Alignment(Horizontal.CenterHorizontally, Vertical.Top)
        val Center = Alignment(Horizontal.CenterHorizontally, Vertical.CenterVertically)
        val BottomCenter = Alignment(Horizontal.CenterHorizontally, Vertical.Bottom)
    }
}

@JvmInline
value class ContentScale(val value: Int) {
    override fun toString() = when (value) { 0 -> "crop"; 1 -> "fit"; else -> "fill" }

    companion object {
        val Crop = ContentScale(0)
        val Fit = ContentScale(1)
        val FillBounds = ContentScale(2)
    }
}

/**
 * RowScope and ColumnScope are empty here, unlike Glance, where they give children the
 * defaultWeight modifier.
 */
interface RowScope
interface ColumnScope

private object Scope : RowScope, ColumnScope

/**
 * Box, Row, Column and Spacer here only hand Emitter a text description and the modifier, unlike
 * Glance, which turns them into widget layout.
 */
@Composable
fun Box(
    modifier: GlanceModifier = GlanceModifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit,
) = Emitter.emit(Emittable("Box $contentAlignment", modifier), content)

@Composable
fun Row(
    modifier: GlanceModifier = GlanceModifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Horizontal.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Vertical.Top,
    content: @Composable RowScope.() -> Unit,
) = Emitter.emit(Emittable("Row $verticalAlignment$horizontalAlignment", modifier)) { Scope.content() }

@Composable
fun Column(
    modifier: GlanceModifier = GlanceModifier,
    verticalAlignment: Alignment.Vertical = Alignment.Vertical.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Horizontal.Start,
    content: @Composable ColumnScope.() -> Unit,
) = Emitter.emit(Emittable("Column $verticalAlignment$horizontalAlignment", modifier)) { Scope.content() }

@Composable
fun Spacer(modifier: GlanceModifier = GlanceModifier) = Emitter.emit(Emittable("Spacer", modifier))

class LayoutModifier(private val text: String) : GlanceModifier.Element {
    override fun toString() = text
}

fun GlanceModifier.size(size: Dp): GlanceModifier = then(LayoutModifier("size=$size"))
fun GlanceModifier.width(width: Dp): GlanceModifier = then(LayoutModifier("width=$width"))
fun GlanceModifier.height(height: Dp): GlanceModifier = then(LayoutModifier("height=$height"))
fun GlanceModifier.fillMaxSize(): GlanceModifier = then(LayoutModifier("fillMaxSize"))
fun GlanceModifier.fillMaxWidth(): GlanceModifier = then(LayoutModifier("fillMaxWidth"))

fun GlanceModifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): GlanceModifier =
    then(LayoutModifier("padding=$start,$top,$end,$bottom"))

fun GlanceModifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): GlanceModifier =
    padding(horizontal, vertical, horizontal, vertical)
