package log

/** IMKit's log. */
interface Logger {
    fun log(msg: String, t: Throwable?)

    fun log(msg: String) = log(msg, null)

    fun debug(msg: String, t: Throwable? = null)

    fun info(msg: String, t: Throwable? = null)

    fun error(msg: String, t: Throwable? = null)

    fun e(msg: String) = error(msg, null)

    /** Drops messages below [level], an android.util.Log priority (0 keeps all). */
    fun setLevel(level: Int)
}

/** A line under [tag]; an extension, so Java's log(msg, null) keeps one match. */
fun Logger.log(tag: String, msg: String) = log("$tag: $msg", null)
