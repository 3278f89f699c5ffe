// Stand-in for androidx.glance.text: Text, TextStyle, FontWeight, TextAlign.
package androidx.glance.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.glance.Emittable
import androidx.glance.Emitter
import androidx.glance.GlanceModifier
import androidx.glance.unit.ColorProvider

@JvmInline
value class FontWeight(val value: Int) {
    companion object {
        val Normal = FontWeight(400)
        val Bold = FontWeight(700)
    }
}

@JvmInline
value class TextAlign(private val name: String) {
    override fun toString() = name

    companion object {
        val Start = TextAlign("start")
        val Center = TextAlign("center")
    }
}

data class TextStyle(
    val color: ColorProvider? = null,
    val fontSize: TextUnit? = null,
    val fontWeight: FontWeight? = null,
    val textAlign: TextAlign? = null,
) {
    override fun toString() = listOfNotNull(
        fontSize, if (fontWeight == FontWeight.Bold) "bold" else null, textAlign, color,
    ).joinToString(" ")
}

/**
 * Text here only hands Emitter a description of the text, style and line limit, unlike Glance,
 * which renders it.
 */
@Composable
fun Text(
    text: String,
    modifier: GlanceModifier = GlanceModifier,
    style: TextStyle? = null,
    maxLines: Int = Int.MAX_VALUE,
) = Emitter.emit(
    Emittable("Text \"$text\"" + (style?.let { " ($it)" } ?: "") + if (maxLines < Int.MAX_VALUE) " maxLines=$maxLines" else "", modifier)
)
