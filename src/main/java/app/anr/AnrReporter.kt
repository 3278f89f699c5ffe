package app.anr

import Q1.H_2
import com.facebook.internal.M_2
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray

object AnrReporter {
  private val started = AtomicBoolean(false)

  @Synchronized
  fun start() {
    if (i2.a_2.c(AnrReporter::class.java)) return
    try {
      // getAndSet makes start run only once, even across repeated calls.
      if (started.getAndSet(true)) {
        return
      }

      // Reports already on disk are sent before polling begins.
      if (H_2.d()) {
        sendReports()
      }
      AnrDetector.startPolling()
    } catch (e: Throwable) {
      i2.a_2.b(AnrReporter::class.java, e)
    }
  }

  fun sendReports() {
    if (i2.a_2.c(AnrReporter::class.java)) return
    try {
      if (M_2.y()) {
        return
      }

      val reportFiles =
        Z7.k.g()
          ?.listFiles(f2.d_2(0))
          ?: emptyArray()

      // Keeps only reports whose c() is true, in AnrReportComparator order.
      val validReports = reportFiles.map { f2.b_2(it) }.filter { it.c() }.sortedWith(
        AnrReportComparator(0)
      )

      // At most five reports are sent
      val reports = JSONArray()
      for (i in validReports.indices) {
        if (i >= 5) {
          break
        }
        reports.put(validReports[i])
      }
      Z7.k.q(
        "anr_reports",
        reports,
        AnrUploadCallback(validReports, 0)
      )
    } catch (e: Throwable) {
      i2.a_2.b(AnrReporter::class.java, e)
    }
  }
}
