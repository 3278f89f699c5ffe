package formatting

import Y7.l_2

internal class FunctionFormatter<T> : Formatter<T> {

    constructor(string: String)
    /**
     * Only this constructor assigns transform.
     */
    constructor(transform: l_2<T, CharSequence?>) {
        this.transform = transform
    }

    // Stays null when built from a string
    private var transform: l_2<T, CharSequence?>? = null
}
