/*
 * Collects IMKit's connection-state flow, seen as a read-only shared flow. Each state goes to
 * ConnectStateUpdater on the main dispatcher.
 */
package com.solrania.plugin.chat

import imkit.IMKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext

internal object ConnectStateSubscription {
    suspend fun subscribe() {
        IMKit.IMKitHolder.getInstance().getStateFlow().asSharedFlow().collect { it ->
            withContext(Dispatchers.Main) {
                ConnectStateUpdater.update(it)
            }
        }
    }
}
