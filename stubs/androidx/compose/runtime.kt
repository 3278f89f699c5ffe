// Stand-in for androidx.compose.runtime (no Compose compiler): @Composable is a plain annotation; remember and state live in the slots of the current Composition, which recomposes while a state it holds changes.
package androidx.compose.runtime

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

interface State<out T> {
    val value: T
}

interface MutableState<T> : State<T> {
    override var value: T
}

private class SnapshotMutableState<T>(initial: T) : MutableState<T> {
    override var value: T = initial
        set(v) {
            if (v != field) Composition.current?.invalidate()
            field = v
        }
}

fun <T> mutableStateOf(value: T): MutableState<T> = SnapshotMutableState(value)

/** One composition: the remembered values by call order, kept between its passes. */
class Composition {
    private val slots = ArrayList<Pair<Any?, Any?>>()
    private var index = 0
    private var invalid = false

    fun invalidate() {
        invalid = true
    }

    /** Runs [content] once, and again while a pass changed a state, up to [maxPasses]. */
    fun compose(maxPasses: Int = 10, content: () -> Unit) {
        val outer = current
        current = this
        try {
            repeat(maxPasses) {
                index = 0
                invalid = false
                content()
                if (!invalid) return
            }
        } finally {
            current = outer
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T> remember(key: Any?, calculation: () -> T): T {
        val slot = slots.getOrNull(index)
        if (slot != null && slot.first == key) return (slot.second as T).also { index++ }
        val value = calculation()
        if (index < slots.size) slots[index] = key to value else slots.add(key to value)
        index++
        return value
    }

    companion object {
        private val local = ThreadLocal<Composition?>()
        var current: Composition?
            get() = local.get()
            private set(value) = local.set(value)
    }
}

@Composable
fun <T> remember(calculation: () -> T): T = remember(Unit, calculation)

@Composable
fun <T> remember(key1: Any?, calculation: () -> T): T =
    Composition.current.let { if (it != null) it.remember(key1, calculation) else calculation() }

/** A value that the surrounding host provides while it composes. */
open class CompositionLocal<T>(private val provide: () -> T) {
    val current: T
        @Composable get() = provide()
}
