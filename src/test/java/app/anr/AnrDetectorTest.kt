/*
 * Checks ANR reports with ActivityManager shadowed, so getProcessesInErrorState answers whatever
 * list the test puts in ErrorStates.states. Reports are files in the instrument folder of the
 * cache directory. The test counts them after each step and finally parses the single report as
 * JSON.
 */
package app.anr

import android.app.ActivityManager
import android.app.ActivityManager.ProcessErrorStateInfo
import android.os.Process
import com.facebook.appevents.b_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.json.JSONObject
import reporting.PendingReport
import sdkcore.SdkSettings
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnrDetectorTest.ErrorStates::class])
class AnrDetectorTest {
    @Implements(ActivityManager::class)
    class ErrorStates {
        @Implementation
        fun getProcessesInErrorState(): List<ProcessErrorStateInfo> = states

        companion object {
            var states = listOf<ProcessErrorStateInfo>()
        }
    }

    private fun state(condition: Int, uid: Int) = ProcessErrorStateInfo().also {
        it.condition = condition
        it.uid = uid
        it.shortMsg = "Input dispatching timed out"
    }

    @Test
    fun findsAnAnrOfThisProcessWhileTheMainThreadRunsSdkCode() {
        val app = RuntimeEnvironment.getApplication()
        SdkSettings.sdkInitialize(app)
        val reports = { File(app.cacheDir, "instrument").listFiles().orEmpty().toList() }

        // Neither entry counts: the first is not responding but belongs to another uid, and the
        // second has this uid but crashed, so no report is written.
        ErrorStates.states = listOf(
            state(ProcessErrorStateInfo.NOT_RESPONDING, Process.myUid() + 1),
            state(ProcessErrorStateInfo.CRASHED, Process.myUid()),
        )
        b_2(4).run()
        assertEquals(0, reports().size)

        ErrorStates.states = listOf(state(ProcessErrorStateInfo.NOT_RESPONDING, Process.myUid()))
        // the main thread is in the test's code, not the SDK's
        AnrDetector.checkForAnr(app.getSystemService(ActivityManager::class.java)!!)
        assertEquals(0, reports().size)
        // the SDK's task runs on the main thread: one report, and the same stack is not reported again
        repeat(2) { b_2(4).run() }
        assertEquals(1, reports().size)
        // The report keeps the process's short message as reason and a stack that includes the run
        // call as callstack, and PendingReport accepts the file as valid.
        val report = JSONObject(reports()[0].readText())
        assertEquals("Input dispatching timed out", report.getString("reason"))
        assertTrue(report.getString("callstack").contains("com.facebook.appevents.b_2.run"))
        assertTrue(PendingReport(reports()[0]).isValid())
    }
}
