/*
 * Passes the delChatSession boolean straight to callback as success; exceptions from it propagate
 * out of run.
 */
package com.solrania.plugin.chat

import imkit.IMKit

/** 删除会话 */
internal class DelChatContinuation(
    private val chatId: Long,
    private val callback: (Result<Boolean>) -> Unit
) {
    suspend fun run() {
        callback(Result.success(IMKit.getInstance().delChatSession(chatId)))
    }
}
