/*
 * Rebuilds a ChatHandle from the locally stored session of a chat and starts its server sync in
 * the background, returning the handle right away. Null means there is no stored session for the
 * current user.
 */
package app.chat

import app.network.receive.WsClientApi
import app.chat.session.toChatSession
import app.database.DatabaseProvider
import com.mellalix.im.kit.proto.Chat
import imkit.IMKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.withChat(
	client: WsClientApi,
	chatId: Long
): ChatHandle? {
	val handle = ChatHandle(client)
	val recentChatRepository = DatabaseProvider.holder.getConversationQueries()
	// With no user info, the lookup uses uid 0.
	val recentChatEntity = recentChatRepository.getSessionById(
		IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L, chatId
	)
	val recentChat = recentChatEntity?.toChatSession()
	if (recentChat == null) {
		return null
	}
	val chat = Chat(
		recentChat.chatId,
		recentChat.uids,
		recentChat.createTime,
		recentChat.updateTime,
		recentChat.updateMember,
		recentChat.name,
		recentChat.avatar,
		recentChat.ownerUid,
		recentChat.type,
	)
	handle.chat = chat
	launch {
		withChatSync(handle, chatId)
	}
	return handle
}
