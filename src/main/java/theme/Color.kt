package theme

import androidx.compose.ui.graphics.Color

/** Text on the widget's light bubbles and pictures. */
val primaryTextColor = Color(0xFF333333)

/** Text straight on the widget's backgrounds. */
val secondaryTextColor = Color(0xFFFFFFFF)
