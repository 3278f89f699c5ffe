/*
 * Suspends while collecting IMKit's message flow and pushes each new message through
 * NewMessagePusher on the main dispatcher.
 */
package com.solrania.plugin.chat

import imkit.IMKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object NewMessageSubscription {
    suspend fun subscribe() {
        IMKit.IMKitHolder.getInstance().getMessageFlow().collect { it ->
            withContext(Dispatchers.Main) { NewMessagePusher.push(it) }
        }
    }
}
