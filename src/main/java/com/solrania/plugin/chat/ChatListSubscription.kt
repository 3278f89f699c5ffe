/*
 * Suspends while collecting session-list updates and forwards each list to ChatListUpdater on the
 * main dispatcher. A null flow ends it at once.
 */
package com.solrania.plugin.chat

import imkit.IMKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ChatListSubscription {
    suspend fun subscribe() {
        IMKit.IMKitHolder.getInstance().getSessionList()?.collect { it ->
            withContext(Dispatchers.Main) {
                ChatListUpdater.update(it)
            }
        }
    }
}
