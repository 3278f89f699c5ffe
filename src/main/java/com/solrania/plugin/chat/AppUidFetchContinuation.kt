package com.solrania.plugin.chat

import kotlinx.coroutines.CompletableDeferred

internal class AppUidFetchContinuation(
    private val uids: List<Long>,
    private val deferred: CompletableDeferred<Map<Long, String>>
) {
    suspend fun run() {
        val chatHandler = ChatHandler.getInstance()
        // Without a ChatHandler instance there is no Dart side to ask: deferred completes with an
        // empty map.
        chatHandler?.parseAppUid(uids, AppUidMapCallback(deferred)) ?: deferred.complete(emptyMap())
    }
}
