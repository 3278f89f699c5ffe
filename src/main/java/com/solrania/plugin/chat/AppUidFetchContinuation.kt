package com.solrania.plugin.chat

import kotlinx.coroutines.CompletableDeferred

internal class AppUidFetchContinuation(
    private val uids: List<Long>,
    private val deferred: CompletableDeferred<Map<Long, String>>
) {
    suspend fun run() {
        val chatHandler = ChatHandler.getInstance()
        // Without a ChatHandler instance, parseAppUids is skipped and deferred is not completed
        // here.
        chatHandler?.parseAppUids(uids.toLongArray(), AppUidMapCallback(deferred))
    }
}
