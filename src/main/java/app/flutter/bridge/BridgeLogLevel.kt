package app.flutter.bridge

/**
 * Dart's log levels in the order of its enum; code is the index Dart sends.
 */
enum class BridgeLogLevel(val code: Int) {
    Debug(0),
    Info(1),
    Warn(2),
    Error(3),
}
