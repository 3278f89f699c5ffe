/*
 * Turns a Chat into a ChatHandle for the given client. A chat with id 0 is first created through
 * ChatCreator. Any chat that ends up with a nonzero id has its history fetch started before the
 * handle is returned, and otherwise null is returned.
 */
package app.chat

import app.manager.ChatCreator
import app.network.receive.WsClientApi
import com.mellalix.im.kit.proto.Chat
import imkit.IMKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.createNewChat(
	client: WsClientApi,
	chat: Chat
): ChatHandle? {
	val handle = ChatHandle(client)
	// Id 0 marks a chat that still has to be created, and creating it needs a non-empty uidList.
	return if (chat.chatId == 0L) {
		if (chat.uidList.isNullOrEmpty()) {
			IMKit.getLogger().error("obtainInstance empty uidList", null)
			null
		} else {
			val creator = ChatCreator.getInstance()
			val updatedChat = creator?.createChat(chat)
			if (updatedChat == null || updatedChat.chatId == 0L) {
				return null
			}
			handle.chat = updatedChat
			IMKit.getLogger().info(
				"created Chat " + handle.chat.chatId,
				null
			)
			if (handle.chat.chatId == 0L) {
				IMKit.getLogger().error("create Chat Error", null)
				null
			} else {
				// The fetch is launched as a child of this withContext block, so the handle is
				// returned only after that job finishes.
				withContext(Dispatchers.IO) {
					startHistoryFetcher(handle)
				}
				handle
			}
		}
	} else {
		handle.chat = chat
		IMKit.getLogger().info(
			"created Chat " + handle.chat.chatId,
			null
		)
		if (handle.chat.chatId == 0L) {
			IMKit.getLogger().error("create Chat Error", null)
			null
		} else {
			withContext(Dispatchers.IO) {
				startHistoryFetcher(handle)
			}
			handle
		}
	}
}
