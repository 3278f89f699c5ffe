package app.widget.ui

import android.content.Context
import androidx.glance.GlanceId

// Continuation of PetWidget.provideGlance()
internal class ProvideGlanceContinuation(
    private val outer: PetWidget,
) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    suspend fun invokeSuspend(context: Context, id: GlanceId): Any? {
        // Runs provideGlance() again for the given widget; the outcome is ignored.
        outer.provideGlance(context, id)
        return result
    }
}
