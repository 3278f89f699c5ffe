package app.mellalix

import analytics.NetMonitor
import app.core.NetworkStatusSource
import logging.AdLog
import logging.LogCategory
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

object NetStatus {
    private val scope = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private var connected: Boolean? = null
    private lateinit var monitor: NetworkStatusSource
    val networkType get() = monitor.networkType

    // Suspends until a connected state is emitted
    suspend fun awaitConnected() {
        if (monitor.networkType == NetworkType.NoNetwork) {
            scope.first { it }
        }
    }

    fun init(netMonitor: NetMonitor) {
        monitor = netMonitor
        netMonitor.register { b ->
            if (connected != b) {
                scope.tryEmit(b)
                connected = b
            } else {
                AdLog.debug(LogCategory.DEVICE, "skip update net status")
            }
        }
        scope.tryEmit(monitor.networkType != NetworkType.NoNetwork)
    }
}
