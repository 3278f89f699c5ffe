/*
 * Wraps a formatter over the nullable T? and exposes it as a formatter of T.
 */
package formatting

internal class DelegatingFormatter<T>(
    private val delegate: Formatter<T?>
) : Formatter<T>
