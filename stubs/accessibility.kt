// Stand-in for AndroidX core's accessibility node (AccessibilityNodeInfoCompat's performAction), which AccessibleClickableSpan names SpanListener in its own package.
package accessibility

import android.os.Bundle

fun interface SpanListener {
    fun onSpanClicked(action: Int, arguments: Bundle)
}
