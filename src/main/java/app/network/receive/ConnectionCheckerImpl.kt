package app.network.receive

import app.mellalix.NetStatus
import app.mellalix.NetworkType
import app.network.ConnectionChecker

/**
 * Connected while the device has any network.
 */
object ConnectionCheckerImpl : ConnectionChecker {
    override suspend fun checkConnected(): Boolean = NetStatus.networkType != NetworkType.NoNetwork
}
