/*
 * Names a process; the no-argument constructor uses "app", and toString prints
 * YKProcess(name=...).
 */
package app.mellalix

data class ProcessInfo(
    val name: String,
) {
    constructor() : this("app")

    override fun toString(): String {
        return "YKProcess(name=$name)"
    }
}
