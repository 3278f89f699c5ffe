/*
 * Checks a handle's chat against the server and marks its session deleted when no info comes back
 * or the chat is deleted. It then runs and awaits the history fetch in either case.
 */
package app.chat

import com.mellalix.im.kit.proto.ChatState
import imkit.IMKit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun withChatSync(obtained: ChatHandle, chatId: Long) {
	val chatInfo = obtained.getChatInfo()
	if (chatInfo == null || chatInfo.state == ChatState.deleted) {
		val sessionManager = IMKit.IMKitHolder.getInstance().getSessionManager()
		sessionManager?.markChatSessionDeleted(chatId, IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L)
	}
	withContext(Dispatchers.IO) {
		startHistoryFetcher(obtained)
	}
}
