package com.solrania.plugin.chat

import kotlinx.coroutines.CompletableDeferred

internal class AppUidFetchContinuation(
    private val uids: List<Long>,
    private val deferred: CompletableDeferred<Map<Long, String>>
) {
    suspend fun run() {
        val imKitApi = ChatHandler.getImKitApi()
        // Without a ChatHandler instance there is no Dart side to ask: deferred completes with an
        // empty map.
        imKitApi?.parseAppUid(uids, AppUidMapCallback(deferred)) ?: deferred.complete(emptyMap())
    }
}
