/*
 * Queues statistic records in memory and in a local database, and uploads them in batches from a
 * long-running loop. report either adds a sampled record to the in-memory buffer or, for immediate
 * records, stores it in the database and raises the flush flag. Both paths nudge a one-slot
 * channel that wakes the loop. process drains up to batchSize buffered records when the buffer is
 * full, a flush was requested or the interval has elapsed, then sends a prioritized database
 * batch, and waits on the channel or timeout after failures or idle rounds. init must run first,
 * since it assigns the database and upload URL.
 */
package stat

import app.api.ApiClient
import app.api.ApiRequest
import app.config.StatisticConfig
import logging.AdLog
import logging.LogCategory
import app.api.isSuccess
import app.platform.Sdk
import app.sign.LockedQueue
import app.sign.encrypt
import app.sign.syncedTimeMs
import app.stats.db.StatDatabase
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.datetime.Clock.System as SystemTimeSource
import app.mellalix.NetStatus
import app.mellalix.Params
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

internal object StatisticsInternal {
    /**
     * Fixed per session: the sid hash modulo 100, scaled to 0..0.99, or a random value when there
     * is no sid. For example, a hash of 12345 gives 0.45.
     */
    private val samplePoint: Float by lazy {
        val sessionId = Params.getParam("sid")
        (Math.abs((sessionId?.hashCode() ?: Random.nextInt(Int.MAX_VALUE)) % 100) / 100F)
    }
    /**
     * Set by flush and requestFlush and cleared by process, it forces buffered records out before
     * batchSize is reached.
     */
    private val flushSignal = AtomicBoolean()
    private val reportSignal = AtomicBoolean()
    private val buffer = LockedQueue<String>()
    /**
     * Milliseconds, overridden by init. It serves both as the send interval and as the pause
     * length after failures.
     */
    private var timeout = 30000L
    private var batchSize = 20
    /**
     * With one slot and DROP_OLDEST, trySend never suspends and repeated wakeups collapse into one
     * pending signal.
     */
    private val channel = Channel<Unit>(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private var lastSendTime = syncedTimeMs(SystemTimeSource)
    /**
     * If creating the database fails in init, this stays unassigned. Each use sits inside
     * runCatching, so the resulting exception is logged instead of thrown.
     */
    private lateinit var queries: StatDatabase
    private lateinit var uploadUrl: String

    /**
     * Immediate records are stored with flag 1, whereas unsent buffer data is stored with 0.
     */
    private fun saveReport(data: String) {
        insertReportItem(data, true)
    }

    /**
     * Only sets the flag; callers send the channel signal themselves when they need the loop
     * woken.
     */
    private fun requestFlush() {
        flushSignal.set(true)
    }

    fun flush() {
        flushSignal.set(true)
        channel.trySend(Unit)
    }

    /**
     * Both sid-independent params are required: did must be non-empty, while cha only has to
     * exist. Without them nothing is uploaded.
     */
    private fun hasDeviceInfo(): Boolean {
        val did = Params.getParam("did")
        val cha = Params.getParam("cha")
        return !did.isNullOrEmpty() && cha != null
    }

    /**
     * Data that came from the database is not inserted again, which avoids duplicate rows. Status
     * -101 marks a thrown exception rather than a server reply.
     */
    private fun logSendResult(data: String, msg: String, success: Boolean, status: Int, skipSave: Boolean) {
        if (data.isNotEmpty() && !skipSave) {
            insertReportItem(data, success)
        }
        if (status == -101) {
            AdLog.error(LogCategory.STATISTIC, "onFailure: $msg\n")
        } else {
            AdLog.info(LogCategory.STATISTIC, "onFail msg:$msg, status=$status")
        }
    }

    /**
     * Immediate records skip sampling and go to the database on the IO dispatcher.
     */
    fun report(data: String, rate: Float, isImmediate: Boolean) {
        if (isImmediate) {
            CoroutineScope(Dispatchers.IO).launch {
                saveReport(data)
                requestFlush()
                channel.trySend(Unit)
            }
        } else {
            // Only rates strictly between 0 and 1 sample. For example, with samplePoint 0.45, rate
            // 0.3 drops the record and rate 0.5 keeps it, while rate 0 or 1 always keeps it.
            if (rate > 0f && rate < 1f) {
                if (this.samplePoint > rate) {
                    AdLog.info(
                        LogCategory.STATISTIC,
                        "__report__, ⚠️skip(${rate}/${this.samplePoint}), data=$data"
                    )
                    return
                }
            }
            buffer.add(data)
            AdLog.info(LogCategory.STATISTIC, "__report__, $data\n".replace('`', '\n'))
            channel.trySend(Unit)
        }
    }

    /**
     * The row is stamped with the insert time, not the record's own logtime.
     */
    private fun insertReportItem(data: String, success: Boolean) {
        val logTime = syncedTimeMs(SystemTimeSource)
        runCatching {
            queries.insert(logTime, data, if (success) 1L else 0L)
        }.onFailure {
            AdLog.error(
                LogCategory.STATISTIC,
                "putReportItem execute failed\n${it.stackTraceToString()}"
            )
        }
    }

    /**
     * Returns EMPTY when there are no rows, and FAILURE for missing device info, a query error or
     * a failed upload. Rows are deleted only after a successful upload.
     */
    private suspend fun sendFromDatabase(): SendResult {
        if (!hasDeviceInfo()) {
            AdLog.debug(LogCategory.STATISTIC, "send from db inactive")
            return SendResult.FAILURE
        }
        val list = runCatching {
            queries.selectPrioritized(batchSize.toLong()).executeAsList()
        }.getOrElse {
            AdLog.error(
                LogCategory.STATISTIC,
                "getPrioritizedReportItems execute failed\n${it.stackTraceToString()}"
            )
            return SendResult.FAILURE
        }
        if (list.isEmpty()) {
            return SendResult.EMPTY
        }
        // Records are concatenated with no separator between them.
        val dataToSend = list.joinToString("") { it.data_ }
        val result = sendData(dataToSend, true)
        if (result != SendResult.SUCCESS) {
            return SendResult.FAILURE
        }
        runCatching {
            queries.deleteByIds(ArrayList(list.map { it.id }))
        }.onFailure {
            AdLog.error(
                LogCategory.STATISTIC,
                "deleteReportItemsList execute failed\n${it.stackTraceToString()}"
            )
        }
        return SendResult.SUCCESS
    }

    /**
     * The labelled-less return inside onSuccess exits sendData with SUCCESS. Every other path,
     * including a thrown exception, ends as FAILURE. isFromDb is passed through as skipSave.
     */
    private suspend fun sendData(data: String, isFromDb: Boolean): SendResult {
        val encryptedStr = encrypt(data)
        val params = mutableMapOf<String, String>()
        params["log_data"] = encryptedStr
        val request = ApiRequest(uploadUrl, params)

        try {
            runCatching {
                ApiClient.execute(request)
            }.onSuccess { response ->
                if (response.isSuccess()) {
                    AdLog.debug(LogCategory.STATISTIC, "onSucc msg:${response.message}, status=${response.status}\n")
                    return SendResult.SUCCESS
                }
                logSendResult(data, response.message, false, response.status, isFromDb)
            }.onFailure {
                val msg = it.message ?: "null"
                logSendResult(data, msg, false, -101, isFromDb)
            }
        } catch (e: CancellationException) {
            // 取消时按失败处理
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return SendResult.FAILURE
    }

    fun init(config: StatisticConfig) {
        timeout = config.interval
        batchSize = config.maxBufferCount
        uploadUrl = config.url

        runCatching {
            queries = StatDatabase(Sdk.getStatStorage())
        }.onFailure {
            AdLog.error(LogCategory.STATISTIC, "init stat db failed\n${it.stackTraceToString()}")
        }
    }

    /**
     * Never returns. Each round first suspends until the network is connected.
     */
    suspend fun process() {
        AdLog.debug(LogCategory.STATISTIC, "stat process started")
        // 标记是否已超时
        var isTimeOut = false
        while (true) {
            NetStatus.awaitConnected()
            if (reportSignal.get()) {
                select<Unit> {
                    channel.onReceive {}
                }
                continue
            } else if (!isTimeOut) {
                // Once true, this stays set until a wait times out or an idle round resets it. For
                // example, with timeout 30000 and 31000 ms since lastSendTime, it becomes true.
                isTimeOut = (syncedTimeMs(SystemTimeSource) - lastSendTime) > timeout
            }
            var bufferSendResult = SendResult.EMPTY
            val combinedData = if (buffer.size >= batchSize || flushSignal.get() || isTimeOut) {
                if (flushSignal.get()) {
                    flushSignal.set(false)
                }
                val sb = StringBuilder()
                // At most batchSize records are taken under the queue's lock. For example, with 45
                // buffered and batchSize 20, 20 are sent and 25 remain.
                buffer.lock.withLock {
                    val list = buffer.queue
                    if (list.isNotEmpty()) {
                        var count = 0
                        while (list.isNotEmpty() && count < batchSize) {
                            sb.append(list.removeFirst())
                            count += 1
                        }
                        sb.toString()
                    } else ""
                }
            } else ""
            if (combinedData.isNotEmpty()) {
                // Without device info, the batch is kept in the database with flag 0 and the round
                // counts as a failure.
                bufferSendResult = if (hasDeviceInfo()) {
                    sendData(combinedData, false)
                } else {
                    insertReportItem(combinedData, false)
                    SendResult.FAILURE
                }
            }

            if (bufferSendResult == SendResult.FAILURE) {
                AdLog.error(
                    LogCategory.STATISTIC,
                    "send from buffer failed, paused until next request or timeout"
                )
                // A new report or flush ends the pause early. A timeout also clears isTimeOut, so
                // the next round re-evaluates it from lastSendTime.
                select<Unit> {
                    channel.onReceive {}
                    onTimeout(timeout) {
                        isTimeOut = false
                    }
                }
                continue
            }
            // The database is only tried after the buffer round did not fail, so stored records
            // follow fresh ones.
            val dbSendResult = sendFromDatabase()
            if (dbSendResult == SendResult.FAILURE) {
                AdLog.error(
                    LogCategory.STATISTIC,
                    "send from db failed, paused until next request or timeout"
                )
                select<Unit> {
                    channel.onReceive {}
                    onTimeout(timeout) {
                        isTimeOut = false
                    }
                }
            } else if (bufferSendResult != SendResult.SUCCESS && dbSendResult != SendResult.SUCCESS) {
                isTimeOut = false
                lastSendTime = syncedTimeMs(SystemTimeSource)
                select<Unit> {
                    channel.onReceive {}
                    onTimeout(timeout) {
                        isTimeOut = false
                    }
                }
            }
        }
    }

    private enum class SendResult {
        SUCCESS, FAILURE, EMPTY
    }
}
