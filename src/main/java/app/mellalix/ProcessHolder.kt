/*
 * Holds one shared ProcessInfo, built with the default name "app".
 */
package app.mellalix

object ProcessHolder {
    val process: ProcessInfo = ProcessInfo()
}
