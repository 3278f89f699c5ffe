/*
 * Keeps a websocket connection alive through the states idle, connecting, connected, disconnected
 * and closed, copying each change into the IMKit state flow. connect() either starts a first
 * attempt or, from disconnected, resets the retry counters and schedules one. tryConnect runs the
 * attempt and, on success, starts a health check that reschedules itself. A failed check calls
 * onDisconnected, which cancels the check and schedules a reconnect whose delay grows with each
 * retry and is measured from the last attempt. A failed attempt inside tryConnect only sets
 * disconnected. retryCount and lastAttemptMillis are shared by the scheduled jobs and
 * resetRetryState.
 */
package app.network.receive

import app.network.ConnectionChecker
import app.network.NetworkManager
import imkit.IMKit
import imkit.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

internal class ConnectKeeper(
    client: WsClientApi,
    val pingInterval: Int
) {

    val connection: WsClientApi = client
    val pingTimeout = 10

    /**
     * connect() reads this to choose between a first attempt and a reconnect.
     */
    var _state = ConnectionState.idle
    private val reconnectEnable = true
    private val backoffSeconds = 10
    val networkChecker: ConnectionChecker = ConnectionCheckerImpl

    private val maxDelayMillis: Long = 60000L
    private val scope = NetworkManager.manager.getScope
    private var pingJob: Job? = null


    private var reconnectJob: Job? = null
    private var lastAttemptMillis: Long = 0
    private var retryCount = 0

    val wsClient: WsClientApi
        get() = connection

    /**
     * Setting closed first means connect() returns early afterwards, because it only proceeds from
     * idle or disconnected.
     */
    suspend fun close() {
        updateState(ConnectionState.closed)
        connection.disconnect()
    }

    fun onDisconnected() {
        updateState(ConnectionState.disconnected)
        pingJob?.cancel()
        scheduleReconnect()
    }

    fun connect() {
        // The connecting, connected and closed states all return here.
        if (_state != ConnectionState.disconnected && _state != ConnectionState.idle) {
            IMKit.getInstance().getConfig().logger?.log("already connected: $_state", null)
            return
        }

        when (_state) {
            ConnectionState.idle -> {
                IMKit.getInstance().getConfig().logger?.log("start connect ws", null)
                tryConnect()
            }

            else -> {
                IMKit.getInstance().getConfig().logger?.log("reconnect ws", null)
                // After the reset, retryCount 0 gives delayMs min(10000, 60000) = 10000 and
                // waitTime of about 10000, so the first reconnect waits the full base backoff.
                reconnectJob?.cancel()
                resetRetryState()
                scheduleReconnect()
            }
        }
    }

    private fun nowMillis(): Long = TimeSource.getSource().currentTimeMillis()
    fun resetRetryState() {
        lastAttemptMillis = nowMillis()
        retryCount = 0
    }

    fun updateState(state: ConnectionState) {
        // Repeated states return early, so the flow and log see only real transitions.
        if (_state == state) return
        _state = state
        IMKit.getInstance().getStateFlow().value = state
        IMKit.getInstance().getConfig().logger?.log("updateState $state", null)
    }

    private fun tryConnect() {
        // Cancelling first stops an older check loop from running alongside the new attempt.
        pingJob?.cancel()
        scope.launch {
            updateState(ConnectionState.connecting)
            val success =
                connection.connect(
                    ConnectAction(
                        this@ConnectKeeper
                    )
                )
            if (success) {
                updateState(ConnectionState.connected)
                startStatPing()
            } else {
                updateState(ConnectionState.disconnected)
            }
        }
    }

    // Periodically checks the network and the socket; any failure triggers a reconnect.
    fun startStatPing() {
        // Each round calls this again from inside its own job, so pingJob always holds the latest
        // round and at most one loop runs.
        pingJob?.cancel()
        pingJob = scope.launch(Dispatchers.IO) {
            // Each round waits pingInterval seconds, then gives the socket pingTimeout to confirm; a
            // pass schedules the next round.
            delay(pingInterval * 1000L)
            if (!networkChecker.checkConnected()) {
                IMKit.getInstance().getConfig().logger?.log("net not connected", null)
                onDisconnected()
                return@launch
            }
            val ok = this@ConnectKeeper.connection.awaitConnected(pingTimeout)
            if (ok) {
                startStatPing()
            } else {
                onDisconnected()
            }
        }
    }

    private fun scheduleReconnect() {
        if (!reconnectEnable) return
        // Linear backoff per retry, capped at maxDelayMillis.
        val delayMs = min(
            backoffSeconds * 1000L * (retryCount + 1),
            maxDelayMillis
        )
        // Example: with retryCount 2, delayMs is min(30000, 60000) = 30000; if the last attempt
        // was 12 s ago, waitTime is 18000 ms. From retryCount 5 on, the delay stays at 60000.
        val waitTime = lastAttemptMillis + delayMs - nowMillis()
        if (waitTime <= 0) {
            IMKit.getInstance().getConfig().logger?.log("reconnect", null)
            // The counter is raised and the time stamped before the attempt, so the next failure
            // waits longer.
            retryCount++
            lastAttemptMillis = nowMillis()
            tryConnect()
        } else {
            IMKit.getInstance().getConfig().logger?.log("reconnect with retry $retryCount, delay  $waitTime", null)
            // Keeping the job lets connect() cancel this pending attempt before it schedules a new
            // one.
            reconnectJob = NetworkManager.manager.getScope.launch(Dispatchers.Default) {
                delay(waitTime)
                retryCount++
                lastAttemptMillis = nowMillis()
                tryConnect()
            }
        }
    }
}
