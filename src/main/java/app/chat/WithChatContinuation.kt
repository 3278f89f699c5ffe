package app.chat

import app.network.receive.WsClientApi
import app.repository.toRecentChat
import app.storage.StorageModule
import com.mellalix.im.kit.proto.Chat
import imkit.IMKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds a handle from the stored recent chat, and returns null when none is stored for this user
 * and chatId.
 */
internal suspend fun CoroutineScope.withChat(
	client: WsClientApi,
	chatId: Long
): ChatHandle? {
	val handle = ChatHandle(client)
	val recentChatRepository = StorageModule.holder.recentChatRepository()
	// Without a logged-in user, the lookup uses uid 0.
	val recentChatEntity = recentChatRepository.findChat(
		IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L, chatId
	)
	val recentChat = recentChatEntity?.toRecentChat()
	if (recentChat == null) {
		return null
	}
	val chat = Chat(
		recentChat.chatId,
		recentChat.uidList,
		recentChat.createdAt,
		recentChat.updatedAt,
		recentChat.lastMessageTime,
		recentChat.title,
		recentChat.avatar,
		recentChat.ownerUid,
		recentChat.chatType,
	)
	handle.chat = chat
	// The sync runs in a child coroutine, so the handle is returned before the sync finishes.
	launch {
		withChatSync(handle, chatId)
	}
	return handle
}
