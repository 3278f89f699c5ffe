package app.util

/** Throws IllegalArgumentException with [message] when [isEmpty]. */
fun checkNotEmpty(isEmpty: Boolean, message: String) {
    require(!isEmpty) { message }
}
