package app.widget.ui

import androidx.compose.runtime.Composable
import app.util.AppContextHolder
import com.solrania.R
import kotlin.jvm.internal.Lambda

// Box content that shows a text in a speech bubble when there is no pet to show
internal class NoDataTextContent (
    private val host: PetWidget
): Lambda<Unit>(0), Function0<Unit> {
    @Composable
    override final fun invoke() {
            // Uses the app-wide context. The text is always request_permission, whatever left the
            // widget without a pet.
            val context = AppContextHolder.getContext()
            host.showSpeechBubble(context.getString(R.string.request_permission))
    }
}
