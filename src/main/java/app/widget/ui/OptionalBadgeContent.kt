/*
 * Draws a speech bubble holding up to three lines of bold, centred text, followed by an optional
 * icon, for a Glance app widget. Every size, padding and font size is a fraction of the width
 * argument, so the whole badge scales with it.
 */
package app.widget.ui

import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.solrania.R
import theme.primaryTextColor

/**
 * Width is read as dp. For example, width 200 gives a 4 dp top gap, a 170 × 80 dp bubble and a
 * text area 72 dp high. The text gets 16 dp horizontal and 12 dp vertical padding at 13 sp, and
 * the icon is 32 dp square.
 */
@Composable
internal fun OptionalBadgeContent(
    icon: Int?,
    width: Float,
    text: String,
) {
    Column {
        Spacer(modifier = GlanceModifier.height((width * .02f).dp))
        // The bubble image fills this box and the inner text box is drawn over it, since Box
        // layers its children in order.
        Box(
            modifier = GlanceModifier.width((0.85f * width).dp).height((width * .4f).dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            // bubble background behind the text
            Image(
                provider = ImageProvider(R.drawable.speech_bubble),
                contentDescription = null,
                modifier = GlanceModifier.fillMaxSize(),
            )
            // The text area is 0.36 of width high, shorter than the 0.4 bubble, and sits at the
            // top, so text stays off the bubble's bottom strip.
            Box(
                modifier = GlanceModifier.fillMaxWidth().height((width * .36f).dp),
                contentAlignment = Alignment.Center,
            ) {
                // Text beyond three lines is cut off; the bubble keeps its size however long the
                // text is.
                Text(
                    text = text,
                    modifier = GlanceModifier.padding(
                        horizontal = (0.08f * width).dp,
                        vertical = (width * .06f).dp,
                    ),
                    style = TextStyle(
                        color = ColorProvider(primaryTextColor),
                        fontSize = (width * .065f).sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    ),
                    maxLines = 3,
                )
            }
        }
    }
    // The icon is emitted after the Column as a sibling, outside the bubble, so its position
    // depends on the caller's layout; a null id draws nothing.
    if (icon != null) {
        val iconSize = width * .16f
        Image(
            provider = ImageProvider(icon),
            contentDescription = null,
            modifier = GlanceModifier.width(iconSize.dp).height(iconSize.dp),
        )
    }
}
