package app.core

import app.mellalix.NetworkType

/** Where NetStatus reads the network type (NetMonitor). */
interface NetworkStatusSource {
    val networkType: NetworkType
}

/** A source of common params for Params (device values, activation ids); null values are left out. */
interface ParamsProvider {
    fun getParams(): Map<String, String?>
}
