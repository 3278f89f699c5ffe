package app.widget.ui

import com.google.android.gms.tasks.CancellationTokenSource
import kotlin.jvm.internal.Lambda

// Cancels the pending location request when the waiting coroutine is cancelled
internal class CancelLocationRequest (
    private val cancellationSource: CancellationTokenSource
): Lambda<Unit>(1), Function1<Throwable?, Unit> {
    override final fun invoke(it: Throwable?) {
        // cancel() runs whatever Throwable is passed, including null.
        cancellationSource.cancel()
    }
}
