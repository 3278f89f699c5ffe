package app.anr

import android.app.ActivityManager
import crash.CrashShield
import reporting.PendingReport
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray

object AnrDetector {
  const val NONE = 0

  private var lastStack: String = ""
  private val uid: Int = Process.myUid()
  /**
   * A single thread runs the polling task, so two checks never run at once.
   */
  private val scheduler = Executors.newSingleThreadScheduledExecutor()
  private val reportTask = com.facebook.appevents.b_2(4)

  fun startPolling() {
    // Does nothing when CrashShield.isObjectCrashing is true for this class. Errors go to CrashShield.handleThrowable instead of being
    // thrown.
    if (CrashShield.isObjectCrashing(AnrDetector::class.java)) return
    try {
      // Polling every 500 ms
      scheduler.scheduleAtFixedRate(
        reportTask,
        0L,
        500,
        TimeUnit.MILLISECONDS,
      )
    } catch (e: Throwable) {
      CrashShield.handleThrowable(AnrDetector::class.java, e)
    }
  }

  fun checkForAnr(activityManager: ActivityManager) {
    if (CrashShield.isObjectCrashing(AnrDetector::class.java)) return
    try {
      // A null list means no process is in an error state, so there is nothing to report.
      val processes = activityManager.processesInErrorState ?: return

      for (process in processes) {
        // Check for ANR application and same userId
        if (process.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING ||
          process.uid != uid
        ) {
          continue
        }

        val mainThread = Looper.getMainLooper().thread
        val stackTrace: Array<out StackTraceElement> = mainThread.stackTrace

        // The frames are joined as JSON text so they can be compared with the last report.
        val stack = JSONArray()
        for (element in stackTrace) {
          stack.put(element.toString())
        }

        val stackStr = stack.toString()
        // Checking that this is a new stack report or not
        if (stackStr == lastStack) {
          continue
        }

        // Checking for ANR thread is main thread or not
        if (Z7.k.k(mainThread)) {
          // lastStack changes only when a report is made, so a rejected stack is checked again
          // next time.
          lastStack = stackStr
          PendingReport(process.shortMsg, lastStack).save()
        }
      }
    } catch (e: Throwable) {
      CrashShield.handleThrowable(AnrDetector::class.java, e)
    }
  }
}
