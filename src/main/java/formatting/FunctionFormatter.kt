package formatting

internal class FunctionFormatter<T> : Formatter<T> {

    constructor(string: String)
    /**
     * Only this constructor assigns transform.
     */
    constructor(transform: Function1<T, CharSequence?>) {
        this.transform = transform
    }

    // Stays null when built from a string
    private var transform: Function1<T, CharSequence?>? = null
}
