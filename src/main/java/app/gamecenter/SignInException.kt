package app.gamecenter

class SignInException : Throwable() {
    /**
     * Always null, so toDetailList reports no message for this error.
     */
    override val message: String?
        get() = null
}
