/*
 * Tracks connectivity from a NetMonitor and lets coroutines wait for a connection. init stores the
 * monitor and publishes its current state. It then forwards only changed callback values into a
 * replaying shared flow, which awaitConnected reads. init must run before networkType or
 * awaitConnected, because monitor is lateinit.
 */
package app.mellalix

import analytics.NetMonitor
import app.core.NetworkStatusSource
import logging.AdLog
import logging.LogCategory
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

object NetStatus {
    private val connectedStates = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private var connected: Boolean? = null
    private lateinit var monitor: NetworkStatusSource
    val networkType get() = monitor.networkType

    // Suspends until a connected state is emitted
    suspend fun awaitConnected() {
        if (monitor.networkType == NetworkType.NoNetwork) {
            // Replaying one value lets a waiter see the latest state at once, and the wait ends on
            // the first true.
            connectedStates.first { it }
        }
    }

    fun init(netMonitor: NetMonitor) {
        monitor = netMonitor
        netMonitor.register { isConnected ->
            if (connected != isConnected) {
                connectedStates.tryEmit(isConnected)
                connected = isConnected
            } else {
                AdLog.debug(LogCategory.DEVICE, "skip update net status")
            }
        }
        connectedStates.tryEmit(monitor.networkType != NetworkType.NoNetwork)
    }
}
