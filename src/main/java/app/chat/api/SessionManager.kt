package app.chat.api

import chat.model.ChatSession
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.Message
import kotlinx.coroutines.flow.StateFlow

/** The user's chats: the chat list, the open chat, and what incoming messages change in them. */
interface SessionManager : MessageListener {
    suspend fun createChat(chat: Chat): ChatService?

    suspend fun fetchChat(chatId: Long): ChatService?

    suspend fun delChatSession(chatId: Long): Boolean

    fun getCurrentSession(): ChatService?

    fun observeSessionFlow(): StateFlow<List<ChatSession>>

    suspend fun updateSessionOnMessage(message: Message, newMessage: Boolean)

    suspend fun onReceiveChatMessage(message: Message)

    suspend fun markChatSessionDeleted(chatId: Long, uid: Long)

    suspend fun updateSessionOnDeleteLastMessage(chatId: Long)

    suspend fun syncChat(chatId: Long)

    suspend fun release()
}

/** What a chat handle reports back to the kit. */
interface MessageListener {
    suspend fun deleteMessage(chatId: Long)

    suspend fun markRead(chatId: Long)

    suspend fun onNotFriend(uid: Long, chatId: Long)

    suspend fun onMessage(message: Message, isRead: Boolean)
}
