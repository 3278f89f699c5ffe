package app.chat

import app.network.TunnelReqPacket
import app.storage.StorageModule
import com.mellalix.im.kit.proto.BaseRequest
import com.mellalix.im.kit.proto.BatchGetAfterMessageReq
import com.mellalix.im.kit.proto.BatchGetAfterMessageResp
import com.mellalix.im.kit.proto.Code
import com.mellalix.im.kit.proto.PingRequest
import imkit.IMKit
import imkit.Platform
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Fetches pages of up to 100 messages newer than the cursor, recursing until a short page arrives,
 * then stores the newest id.
 */
internal suspend fun CoroutineScope.fetchAllMessage(obtainedChat: ChatHandle, lastMessageId: Long?) {
	suspend fun cleanupAndExit(lastMessageId: Long) {
		obtainedChat.messageRepository.updateState(obtainedChat.chat.chatId, lastMessageId)
	}
	val chatId = obtainedChat.chat.chatId
	// An explicit id comes first, then the stored row id, then 0, which fetches from the start.
	val localLastMessageId = lastMessageId ?: obtainedChat.messageRepository.findRowId(chatId) ?: 0L
	val client = obtainedChat.client
	val afterRequest = BatchGetAfterMessageReq(chatId, localLastMessageId, 100)
	
	// Create request with base information
	val request: TunnelReqPacket = run {
		val requestId = Platform.getInstance().getRandomId()
		// Throws when no user is logged in.
		val appId = IMKit.IMKitHolder.getInstance().getUserInfo()?.uid!!
		val base = BaseRequest(requestId, appId)
		val type = BatchGetAfterMessageReq::class.qualifiedName!!
		TunnelReqPacket(
			base,
			type,
			ProtoBuf.encodeToByteArray(BatchGetAfterMessageReq.serializer(), afterRequest)
		)
	}
	
	if (request.type != PingRequest::class.qualifiedName) {
		IMKit.getLogger()
			.debug(
				"newReq : ${request.type} ${request.baseRequest.requestId} " +
					Json.encodeToString(BatchGetAfterMessageReq.serializer(), afterRequest),
				null
			)
	}
	
	val response: BatchGetAfterMessageResp? =
		client.requestWithDefaultRetries(request, typeInfo<BatchGetAfterMessageResp>())
	
	val status = response?.baseResponse?.status
	if (response != null && status?.code == Code.OK) {
		val messages = response.messages
		
		if (messages.isEmpty()) {
			// No messages to process, exit early with cleanup
			cleanupAndExit(lastMessageId ?: 0L)
			return
		}
		
		// Process messages
		val lastMessage = messages.maxByOrNull { it.serverMessageId }
		val newLastMessageId = lastMessage?.serverMessageId
		
		IMKit.getLogger().debug("onMessage ${messages.size}", null)
		val chatManager = StorageModule.holder
		chatManager.messageStore().saveMessages(
		IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L,
		messages
		)
		
		// Only a page with fewer than 100 messages ends paging.
		if (messages.size < 100) {
			// Chat fully synced, store the newest message id
			cleanupAndExit(newLastMessageId ?: 0L)
		} else {
			// More messages to fetch
            delay(10)
			withContext(Dispatchers.IO) {
				// The recursive call finishes before this page notifies, so with 250 messages the
				// 50-message page notifies first and the earlier pages follow in reverse.
				fetchAllMessage(obtainedChat, newLastMessageId)
			}
		}
		
		// Notify about the newest message
		lastMessage?.let { message ->
			if (chatManager.notificationPolicy().shouldNotify(message, false)) {
				val sessionManager = IMKit.IMKitHolder.getInstance().getSessionManager()
				sessionManager?.onNewMessage(message, false)
			}
		}
	} else {
		// A null response or any other error code is dropped here without a retry.
		if (status?.code == Code.NOT_FOUND) {
			// Chat not found on the server
			val sessionManager = IMKit.IMKitHolder.getInstance().getSessionManager()
			// Throws when no user is logged in.
			sessionManager?.ensureChat(IMKit.IMKitHolder.getInstance().getUserInfo()?.uid!!, obtainedChat.chat.chatId)
		}
	}
}
