// Stand-in for the Facebook SDK's crash shield (renamed package crash): with the shield off, as the SDK starts, nothing is flagged and a throwable handed to it is dropped.
package crash

object CrashShield {
    @JvmStatic
    fun isObjectCrashing(instance: Any): Boolean = false

    @JvmStatic
    fun handleThrowable(instance: Any, throwable: Throwable) {}
}
