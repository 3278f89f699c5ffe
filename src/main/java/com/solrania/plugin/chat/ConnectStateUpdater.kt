/*
 * Maps a ConnectionState to the ConnectState whose toInt equals its ordinal, falling back to
 * DISCONNECTED. The result is sent through the ImKit API, and failures are printed.
 */
package com.solrania.plugin.chat

import app.network.receive.ConnectionState

internal object ConnectStateUpdater {
    fun update(state: ConnectionState) {
        ChatHandler.getImKitApi()?.updateConnectState(
            ConnectState.values().firstOrNull {
                it.toInt() == state.ordinal
            } ?: ConnectState.DISCONNECTED
        ) {
            it.onFailure { e ->
                e.printStackTrace()
            }
        }
    }
}
