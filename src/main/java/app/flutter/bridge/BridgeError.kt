/*
 * Its message is always null, so wrapError replies with three nulls.
 */
package app.flutter.bridge

class BridgeError : Throwable() {
    override val message: String?
        get() = null
}
