/*
 * Maps chatType to an IMKit Chat, looks up its session, and hands the outcome to
 * CreateChatResultContinuation on the main dispatcher. Types other than team and stranger are
 * rejected through CreateChatErrorContinuation.
 */
package com.solrania.plugin.chat

import com.mellalix.im.kit.proto.Chat
import imkit.IMKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CreateChatContinuation(
    private val chatType: ChatType,
    private val memberUids: List<Long>,
    private val callback: (Result<ChatSession?>) -> Unit,
    private val handler: ChatHandler
) {
    suspend fun run() {
        val im = IMKit.getInstance()
        val chat = when (chatType) {
            ChatType.team -> Chat.singlePet(memberUids)
            ChatType.stranger -> Chat.singleUser(memberUids)
            else -> {
                // Unsupported types end here with a failure result, and the return skips
                // findSession entirely.
                withContext(Dispatchers.Main) {
                    CreateChatErrorContinuation(callback).run()
                }
                return
            }
        }
        val service = im.findSession(chat)
        withContext(Dispatchers.Main) {
            CreateChatResultContinuation(service, handler, callback).run()
        }
    }
}
