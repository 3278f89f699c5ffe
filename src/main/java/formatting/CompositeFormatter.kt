package formatting

internal class CompositeFormatter<T>(formatters: ArrayList<Formatter<T>>) : Formatter<T> {
    /**
     * The cast keeps the caller's list itself, so later changes to it show here.
     */
    private val formatters = formatters as List<Formatter<T>>
}
