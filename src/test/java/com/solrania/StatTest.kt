/*
 * Checks the statistics path end to end. Events logged through StatReporter and pushed out by
 * StatisticsInternal.flush must appear in the uploads that the shared AppServer records. Each test
 * tags its events with a random run id, so records left by other tests on the same server are
 * filtered out. An upload body is split on "|#|" into records, and a record is matched by its
 * "action=<name>`" prefix. Before each test the network is cycled off and on, and the test waits
 * until the did parameter is set.
 */
package com.solrania

import app.platform.Sdk
import app.stats.db.StatDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AppServer
import server.statUploads
import stat.Priority
import stat.StatReporter
import stat.StatisticsInternal
import java.util.UUID

/** Issue 5: events go through the stats facade to the server stand-in's upload endpoint. */
@RunWith(RobolectricTestRunner::class)
class StatTest {
    /**
     * The server is shared by every test in the JVM, so its recorded uploads pile up; an index
     * into statUploads counts from the first upload of the run, not of this test.
     */
    private val server = AppServer.shared
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own run id.
     */
    private val run = UUID.randomUUID().toString()

    /** The records of the uploads from the [from]th on that carry this test's run id. */
    private fun records(from: Int = 0) = server.statUploads().drop(from).flatMap { it.split("|#|") }.filter { "run=$run" in it }

    /**
     * The backtick after the name keeps "ev1" from also matching a record for "ev10". A nonzero
     * [from] ignores uploads made before that index, e.g. those made before the server recovered.
     */
    private fun arrived(event: String, from: Int = 0) = records(from).any { it.startsWith("action=$event`") }

    @Before
    fun connect() {
        // Going offline first means each test starts from a fresh switch to online.
        network(false)
        network(true)
        // Waiting for did keeps events from being logged before that parameter exists.
        assertTrue(waitFor { Params.did().isNotEmpty() })
    }

    @Test
    fun threeEventsArriveInOneUpload() {
        repeat(3) { StatReporter.logEvent("ev$it", 1f, Priority.NORMAL, "run" to run) }
        StatisticsInternal.flush()
        // All three records of this run must come in one single upload, which shows they were
        // batched and not sent one by one.
        assertTrue(waitFor { server.statUploads().any { upload -> upload.split("|#|").count { "run=$run" in it } == 3 } })
        val record = records().first { it.startsWith("action=ev1`") }
        assertTrue("net=wifi" in record && "ver=1.0" in record && "log_id=" in record)
    }

    @Test
    fun highPriorityEventIsSentAtOnce() {
        // No flush follows, so the record's arrival shows that HIGH priority goes out by itself.
        StatReporter.report("now", mapOf("run" to run), 1f, Priority.HIGH)
        assertTrue(waitFor { arrived("now") })
    }

    @Test
    fun samplingDropsByRateAndTheProcessSamplingPoint() {
        // A rate of 0 must never arrive, and 0.999 is expected to arrive.
        StatReporter.logEvent("zero", 0f, Priority.NORMAL, "run" to run)
        StatReporter.logEvent("low", 0.001f, Priority.NORMAL, "run" to run)
        StatReporter.logEvent("high", 0.999f, Priority.NORMAL, "run" to run)
        StatisticsInternal.flush()
        assertTrue(waitFor { arrived("high") })
        assertFalse(arrived("zero"))
        // Whether "low" is kept depends on the sampling point, so either outcome passes as long as
        // the log agrees: a skip line means it must not have arrived, and no skip line means it
        // must have.
        val skip = loggedLines().firstOrNull { "skip(" in it && "action=low`" in it && run in it }
        assertEquals(skip == null, arrived("low"))
        skip?.let { line ->
            val (rate, point) = Regex("skip\\(([0-9.]+)/([0-9.]+)\\)").find(line)!!.destructured
            // In a line such as skip(0.001/0.42), the event was dropped because the point 0.42 is
            // above the rate 0.001.
            assertTrue(point.toFloat() > rate.toFloat())
        }
    }

    @Test
    fun failedUploadsStayStoredAndGoOutByPriorityOnceTheServerAnswers() {
        // Reads up to 100 stored rows in priority order and keeps only this run's rows.
        val rows = { StatDatabase(Sdk.getStatStorage()).selectPrioritized(100).executeAsList().filter { "run=$run" in it.data_ } }
        // With the server failing, uploads do not succeed, so each event must stay in storage: one
        // row, then two.
        server.failing = true
        try {
            StatReporter.logEvent("older", 1f, Priority.NORMAL, "run" to run)
            StatisticsInternal.flush()
            assertTrue(waitFor { rows().size == 1 })
            StatReporter.report("urgent", mapOf("run" to run), 1f, Priority.HIGH)
            assertTrue(waitFor { rows().size == 2 })
        } finally {
            // Reset in finally so a failed assertion does not leave the shared server failing for
            // later tests.
            server.failing = false
        }
        // Upload count before recovery; only uploads after this index count as arrivals.
        val answered = server.statUploads().size
        StatisticsInternal.flush()
        assertTrue(waitFor { arrived("older", answered) && arrived("urgent", answered) })
        val upload = server.statUploads().drop(answered).first { "action=urgent`" in it && "run=$run" in it }
        // "urgent" comes first although it was logged after "older", which shows stored rows go
        // out by priority.
        assertEquals(listOf("urgent", "older"), upload.split("|#|").filter { "run=$run" in it }.map { it.substringAfter("action=").substringBefore("`") })
        // Rows are removed once their upload succeeds.
        assertTrue(waitFor { rows().isEmpty() })
    }

    @Test
    fun nothingIsSentOfflineUntilTheNetworkComesBack() {
        network(false)
        StatReporter.logEvent("offline", 1f, Priority.NORMAL, "run" to run)
        StatisticsInternal.flush()
        // Leaves time for an upload to happen, so the check below is not passing only because
        // nothing has run yet.
        Dart.idle(1500)
        assertFalse(arrived("offline"))
        network(true)
        assertTrue(waitFor { arrived("offline") })
    }

    /**
     * Empty when the "did" parameter is missing.
     */
    private object Params {
        fun did() = app.mellalix.Params.getParam("did").orEmpty()
    }
}
