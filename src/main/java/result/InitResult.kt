package result

/** How IMKit.initEnv ended. */
sealed class InitResult(val success: Boolean) {
    object Success : InitResult(true)

    class Error(val exception: Throwable, val message: String) : InitResult(false)
}
