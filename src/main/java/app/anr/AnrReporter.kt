/*
 * Sends stored ANR reports and starts the detector's polling, once per process. start runs at most
 * once, and sendReports reads report files, keeps the valid ones in comparator order and passes up
 * to five to Z7.k.q under the name "anr_reports". Errors in either method go to CrashShield rather
 * than being thrown.
 */
package app.anr

import Q1.H_2
import crash.CrashShield
import reporting.OrderingComparator
import reporting.PendingReport
import reporting.RequestCallback
import com.facebook.internal.M_2
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray

object AnrReporter {
  private val started = AtomicBoolean(false)

  @Synchronized
  fun start() {
    if (CrashShield.isObjectCrashing(AnrReporter::class.java)) return
    try {
      // getAndSet returns the previous value, so every later call returns here, even when the
      // first call failed after setting the flag.
      if (started.getAndSet(true)) {
        return
      }

      if (H_2.d()) {
        sendReports()
      }
      AnrDetector.startPolling()
    } catch (e: Throwable) {
      CrashShield.handleThrowable(AnrReporter::class.java, e)
    }
  }

  fun sendReports() {
    if (CrashShield.isObjectCrashing(AnrReporter::class.java)) return
    try {
      if (M_2.y()) {
        return
      }

      // A null directory or listing becomes an empty array, so an empty JSONArray is still passed
      // on below.
      val reportFiles =
        Z7.k.g()
          ?.listFiles(f2.d_2(0))
          ?: emptyArray()

      // Keeps only reports whose isValid() is true, in OrderingComparator order.
      val validReports = reportFiles.map { PendingReport(it) }.filter { it.isValid() }.sortedWith(
        OrderingComparator(0)
      )

      // At most five reports are sent
      val reports = JSONArray()
      for (i in validReports.indices) {
        if (i >= 5) {
          break
        }
        reports.put(validReports[i])
      }
      // The callback receives the whole validReports list, not only the five placed in reports;
      // for example, seven valid reports send indices 0 to 4 but give the callback all seven.
      Z7.k.q(
        "anr_reports",
        reports,
        RequestCallback(validReports, 0)
      )
    } catch (e: Throwable) {
      CrashShield.handleThrowable(AnrReporter::class.java, e)
    }
  }
}
