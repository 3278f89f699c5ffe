/*
 * Declares the contract of one open chat: its Chat record, events posted into it, suspending calls
 * that delete, send and report reading, a flow of messages bounded by a limit, and release.
 */
package app.chat.api

import chat.model.ChatEvent
import chat.model.IMMessage
import chat.model.IMMessageType
import com.mellalix.im.kit.proto.Chat
import kotlinx.coroutines.flow.Flow

/** One open chat: its messages, sending and reading. */
interface ChatService {
    fun currentChat(): Chat

    fun publishEvent(event: ChatEvent.Payload)

    suspend fun deleteMessage(id: Long): Boolean

    suspend fun reportRead()

    suspend fun changeMessageState(message: IMMessage)

    suspend fun getChatInfo(): Chat?

    fun obtainMessage(content: String, clientId: Long?, sending: Boolean, type: IMMessageType): IMMessage

    suspend fun sendMessage(message: IMMessage): IMMessage

    fun getMessagesFlow(limit: Int): Flow<List<IMMessage>>

    fun release()
}
