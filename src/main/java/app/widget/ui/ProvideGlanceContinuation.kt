@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.widget.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Continuation of PetWidget.provideGlance()
internal class ProvideGlanceContinuation(
    @JvmField
    private val outer: PetWidget,
    completion: Continuation<in ProvideGlanceContinuation>,
): ContinuationImpl(completion as Continuation<Any?>) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override final fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit on label marks this call to provideGlance() as a resume with this
        // continuation, not a fresh call.
        this.label = label or Int.MIN_VALUE
        // Arguments are null here, the outcome is ignored, and the result is always
        // COROUTINE_SUSPENDED.
        outer.provideGlance(null, null, this)
        return COROUTINE_SUSPENDED
    }
}
