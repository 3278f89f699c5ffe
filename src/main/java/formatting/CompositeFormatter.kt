package formatting

internal class CompositeFormatter<T>(formatters: ArrayList<Formatter<T>>) : Formatter<T> {
    /**
     * Keeps the caller's list itself, so later changes to it show here.
     */
    private val formatters: List<Formatter<T>> = formatters
}
