package app.widget.ui

import app.util.AppContextHolder
import com.solrania.R
import kotlin.jvm.internal.Lambda
import m.g_2

// Box content that shows a text in a speech bubble when there is no pet to show
internal class NoDataTextContent (
    @JvmField
    private val host: PetWidget
): Lambda<Unit>(2), Function2<g_2, Int, Unit> {
    override final fun invoke(
        composeHost: g_2,
        changeId: Int
    ) {
        if ((changeId and 0b1011) == 0b0010 && composeHost.d())
            composeHost.r()
        else {
            // Uses the app-wide context. The text is always request_permission, whatever left the
            // widget without a pet.
            val context = AppContextHolder.getContext()
            host.showSpeechBubble(context.getString(R.string.request_permission), composeHost, 0)
        }
    }
}
