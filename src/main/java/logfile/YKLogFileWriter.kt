/*
 * Appends formatted log lines to daily, size-limited files in a per-channel directory, acting as a
 * Kermit log writer and an app lifecycle listener. Each log call renders the message on the
 * caller's thread, then hands the text to a single-threaded scope. There, refreshSink picks or
 * rotates the target file and flushBufferToSink writes the text to it. The sink, its day name and
 * the byte count are changed by coroutines on that scope, and writeMutex guards the delayed flush
 * job. Buffered output reaches disk about six seconds after a write, or when the app goes to the
 * background.
 */
package logfile

import app.platform.Sdk
import app.platform.getChannelName
import app.mellalix.ActivityLifecycleTracker
import app.mellalix.LifecycleListener
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Message
import co.touchlab.kermit.MessageStringFormatter
import co.touchlab.kermit.Severity
import co.touchlab.kermit.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import okio.Buffer
import okio.BufferedSink
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer
import java.io.IOException

internal class YKLogFileWriter(
    outputDir: String,
    private val severity: Severity,
) : LogWriter(), LifecycleListener {

    private val debugEnabled = true

    private val maxFileSize: Long = 10 * 1024 * 1024
    private val maxFileCount: Int = 30
    private val formatter: MessageStringFormatter = DefaultLogFormatter(false)
    /**
     * One dedicated thread runs every write, so file access is serialized; SupervisorJob keeps one
     * failed coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(newSingleThreadContext("ykit-log") + SupervisorJob())
    private val lazyLogScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * If the directory cannot be created, the error is printed and the path is still used.
     */
    private val logDir = FileSystem.SYSTEM.let {
        val logDir = outputDir.toPath(false).resolve(Sdk.getChannelName())
        try {
            if (!it.exists(logDir)) {
                it.createDirectories(logDir)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        logDir
    }

    private var currentSink: BufferedSink? = null
    private var sinkDay: String? = null
    private var bytesWritten: Long = 0L

    private val pendingBuffer: Buffer = Buffer()
    private val writeMutex = Mutex()
    private var flushJob: Job? = null

    init {
        // Register for app lifecycle callbacks so buffered output is flushed when the app goes to the background.
        MainScope().launch {
            ActivityLifecycleTracker.addListener(this@YKLogFileWriter)
        }
        if (!debugEnabled) {
            scope.launch { refreshSink() }
        }
    }

    /**
     * Messages below the configured severity are dropped before formatting.
     */
    override fun isLoggable(tag: String, priority: Severity): Boolean = priority >= severity

    override fun log(priority: Severity, message: String, tag: String, throwable: Throwable?) {
        val rendered = formatter.formatMessage(priority, Tag(tag), Message(message))
        scope.launch {
            pendingBuffer.writeUtf8(rendered)
            if (debugEnabled) {
                refreshSink()
            }

            // When no sink is open yet, the write is skipped and the text stays in pendingBuffer
            // until the next line clears it.
            flushBufferToSink(pendingBuffer)
            pendingBuffer.clear()

            // At most one delayed flush is pending at a time, so a burst of lines triggers a
            // single flush six seconds after the first of them.
            writeMutex.withLock {
                if (flushJob == null) {
                    flushJob = scope.launch {
                        delay(6000L)
                        flushSink()
                        // The job field is reset under the lock, so the next log call can schedule
                        // a fresh flush.
                        writeMutex.withLock { flushJob = null }
                    }
                }
            }
        }
    }

    override fun onBackground() {
        scope.launch { flushSink() }
    }

    override fun onForeground() {}

    override fun onRefresh() {}

    override fun onDestroyed() {}

    override fun onCreate() {}

    fun flushSink() {
        try {
            currentSink?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun flushBufferToSink(buffer: Buffer) {
        try {
            // Writing consumes the buffer, so take its size first.
            val byteCount = buffer.size
            currentSink?.write(buffer, byteCount)
            bytesWritten += byteCount
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private suspend fun refreshSink() {
        // The open sink is reused only while it is under 10 MiB and was opened today; comparing
        // the seq-0 names compares the dates, so the first call after midnight opens a new file.
        if (bytesWritten < maxFileSize && currentSink != null && sinkDay == buildLogFileName(0)) {
            return
        }

        try {
            val fileSystem = FileSystem.SYSTEM
            val fn = "-(\\d+)\\.log".toRegex()
            val sortedLogFiles = (fileSystem.listOrNull(logDir) ?: emptyList())
                .filter { fn.containsMatchIn(it.name) }
                .sortedWith(FileIndexComparator(fn))
            if (sortedLogFiles.isEmpty()) {
                val name = buildLogFileName(1)
                val firstFile = logDir.resolve(name)
                createPendingSink(fileSystem, firstFile)
                return
            }

            val lastFile = sortedLogFiles.last()
            val actualIndexMatch = fn.find(lastFile.name)?.groups?.get(1)?.value
            val actualIndex = actualIndexMatch?.toIntOrNull() ?: 0
            val fileSize = fileSystem.metadataOrNull(lastFile)?.size ?: 0L
            // The last file is reused only if its name matches today's name with the same index,
            // meaning it was created today and is not full.
            if (fileSize < maxFileSize && buildLogFileName(actualIndex) == lastFile.name) {
                // Keep appending to today's latest file.
                deleteOldFiles(fileSystem, sortedLogFiles, maxFileCount)
                createPendingSink(fileSystem, lastFile)
                return
            }

            val file = logDir.resolve(buildLogFileName(actualIndex + 1))
            // One slot is left for the new file; with 30 files indexed 1 to 30 and the last one
            // full, file 1 is deleted and file 31 is opened, giving 30 files.
            deleteOldFiles(fileSystem, sortedLogFiles, maxFileCount - 1)
            createPendingSink(fileSystem, file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun deleteOldFiles(fileSystem: FileSystem, sortedLogFiles: List<Path>, maxFileCount: Int) {
        val oldFiles = if (sortedLogFiles.size > maxFileCount) {
            // All but the last maxFileCount entries in index order are deleted; with 32 files and
            // a limit of 30, the first 2 go.
            sortedLogFiles.dropLast(maxFileCount)
        } else {
            emptyList()
        }

        oldFiles.forEach {
            fileSystem.delete(it)
        }
    }

    private suspend fun createPendingSink(fileSystem: FileSystem, firstFile: Path) {
        // Opening is tried at most twice, with a one-second pause after each failure: 2000 drops
        // to 1000 and then to 0.
        var msPerJudgedCount = 2000
        var pendingSink: BufferedSink? = null
        while (pendingSink == null && msPerJudgedCount > 0) {
            try {
                pendingSink = fileSystem.appendingSink(firstFile).buffer()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (pendingSink == null) {
                delay(1000L)
            }

            msPerJudgedCount -= 1000
        }

        // The new sink replaces the old one only after it opens; the old sink is flushed and
        // closed first.
        pendingSink?.run {
            currentSink?.apply {
                flush()
                close()
            }
            currentSink = pendingSink
            sinkDay = buildLogFileName(0)
            // The count starts from the file's existing size, so appending to a partly filled file
            // still respects the size limit.
            bytesWritten = (fileSystem.metadataOrNull(firstFile)?.size ?: 0L)
        } ?: run {
            (Buffer().also { it.writeUtf8("create sink(${firstFile}) failed\n") }).run {
                flushBufferToSink(this)
            }
        }
    }

    private fun buildLogFileName(seq: Int): String {
        val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // Files are named date-channel-seq.log, and the rotation regex reads the trailing seq.
        return "${now.date}-${Sdk.getChannelName()}-$seq.log"
    }
}
