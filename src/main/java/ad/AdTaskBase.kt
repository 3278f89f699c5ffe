/*
 * Base ad task: it holds an optional value, and execute takes a callback.
 */
package ad

abstract class AdTaskBase(val value: Any?) {
    abstract fun execute(callback: ()->Unit)
}
