/*
 * Pulls a chat's messages from the server in pages of up to 100 after a stored message id, writes
 * them to the local database and records the newest id reached. fetchAllMessage calls itself while
 * pages come back full. startHistoryFetcher launches the first call and registers the job on the
 * handle and in ChatHandle.historyJobs.
 */
package app.chat

import app.database.DatabaseProvider
import app.network.TunnelReqPacket
import app.network.receive.WsClientApi.Defaults.requestWithDefaultTimeout
import app.typeinfo.TypeInfo
import com.mellalix.im.kit.proto.BaseRequest
import com.mellalix.im.kit.proto.BatchGetAfterMessageReq
import com.mellalix.im.kit.proto.BatchGetAfterMessageResp
import com.mellalix.im.kit.proto.Code
import com.mellalix.im.kit.proto.PingRequest
import imkit.IMKit
import imkit.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.fetchAllMessage(obtainedChat: ChatHandle, lastMessageId: Long?) {
	suspend fun saveLastMessageId(lastMessageId: Long) {
		obtainedChat.messageIdLookup.saveLastAfterId(obtainedChat.chat.chatId, lastMessageId)
	}
	val chatId = obtainedChat.chat.chatId
	// The start id comes from the argument first, then from the id saved for this chat, then falls
	// back to 0.
	val localLastMessageId = lastMessageId ?: obtainedChat.messageIdLookup.findLastAfterId(chatId) ?: 0L
	val client = obtainedChat.client
	val afterRequest = BatchGetAfterMessageReq(chatId, localLastMessageId, 100)
	
	// Create request with base information
	val request: TunnelReqPacket = run {
		val requestId = Platform.getInstance().getRandomId()
		// This needs a logged-in user with a uid; if getUserInfo() returns null, the !! throws
		// before any request is sent.
		val uid = IMKit.IMKitHolder.getInstance().getUserInfo()?.uid!!
		val base = BaseRequest(requestId, uid)
		val type = BatchGetAfterMessageReq::class.simpleName!!
		TunnelReqPacket(
			base,
			type,
			ProtoBuf.encodeToByteArray(BatchGetAfterMessageReq.serializer(), afterRequest)
		)
	}
	
	if (request.type != PingRequest::class.simpleName) {
		IMKit.getLogger()
			.debug(
				"newReq : ${request.type} ${request.baseRequest.requestId} " +
					Json.encodeToString(BatchGetAfterMessageReq.serializer(), afterRequest),
				null
			)
	}
	
	val response: BatchGetAfterMessageResp? =
		client.requestWithDefaultTimeout(request, typeOf<BatchGetAfterMessageResp>().let { TypeInfo(it.javaType, BatchGetAfterMessageResp::class, it) })
	
	val status = response?.baseResponse?.status
	// A null response or a status other than OK skips this whole branch, so no id is saved and a
	// later fetch starts from the same point.
	if (response != null && status?.code == Code.OK) {
		val messages = response.messages
		
		if (messages.isEmpty()) {
			// No messages to process, exit early with cleanup
			saveLastMessageId(localLastMessageId)
			return
		}
		
		// Process messages
		val lastMessage = messages.maxByOrNull { it.serverMessageId }
		val newLastMessageId = lastMessage?.serverMessageId
		
		IMKit.getLogger().debug("onMessage ${messages.size}", null)
		val database = DatabaseProvider.holder
		database.getMessageQueries().insertServerMessage(
		IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L,
		messages
		)
		
		// A full page means more may follow. For example, 100 messages whose highest id is 600
		// lead to a new fetch after 600, while 37 messages save their highest id and stop.
		if (messages.size < 100) {
			// Chat fully synced, store the newest message id
			saveLastMessageId(newLastMessageId ?: 0L)
		} else {
			// More messages to fetch
            delay(10)
			withContext(Dispatchers.IO) {
				// This call is awaited, so the session update below for this page's last message
				// runs only after all later pages are done.
				fetchAllMessage(obtainedChat, newLastMessageId)
			}
		}
		
		// Notify about the newest message
		lastMessage?.let { message ->
			if (database.getLastMessageQueries().shouldStore(message, false)) {
				val sessionManager = IMKit.IMKitHolder.getInstance().getSessionManager()
				sessionManager?.updateSessionOnMessage(message, false)
			}
		}
	} else {
		// Only NOT_FOUND marks the chat's session deleted; other failures return without any
		// change.
		if (status?.code == Code.NOT_FOUND) {
			// Chat not found on the server
			val sessionManager = IMKit.IMKitHolder.getInstance().getSessionManager()
			sessionManager?.markChatSessionDeleted(obtainedChat.chat.chatId, IMKit.IMKitHolder.getInstance().getUserInfo()?.uid!!)
		}
	}
}

/**
 * Starts the history fetch of the handle's chat in this scope; releasing the handle cancels it.
 */
internal fun CoroutineScope.startHistoryFetcher(handle: ChatHandle) {
	val job = launch { fetchAllMessage(handle, null) }
	ChatHandle.historyJobs[handle.chat.chatId] = job
	handle.job = job
}
