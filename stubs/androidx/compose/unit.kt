// Stand-in for androidx.compose.ui.unit: Dp, DpSize and sp font sizes.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) {
    override fun toString() = "${value}dp"
}

val Float.dp: Dp get() = Dp(this)
val Int.dp: Dp get() = Dp(toFloat())

data class DpSize(val width: Dp, val height: Dp)

@JvmInline
value class TextUnit(val value: Float) {
    override fun toString() = "${value}sp"
}

val Float.sp: TextUnit get() = TextUnit(this)
