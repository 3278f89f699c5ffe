package log

import android.util.Log

/** Writes to android.util.Log under the tag "IMKit". */
object DefaultLogger : Logger {
    private var level = 0

    private fun write(priority: Int, msg: String, t: Throwable?) {
        if (priority < level) return
        Log.println(priority, "IMKit", if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
    }

    override fun log(msg: String, t: Throwable?) = write(Log.VERBOSE, msg, t)

    override fun debug(msg: String, t: Throwable?) = write(Log.DEBUG, msg, t)

    override fun info(msg: String, t: Throwable?) = write(Log.INFO, msg, t)

    override fun error(msg: String, t: Throwable?) = write(Log.ERROR, msg, t)

    override fun setLevel(level: Int) {
        this.level = level
    }
}
