/*
 * Keeps the current user's chat session list in step with the server and with incoming messages,
 * and holds one current chat handle at a time. At construction it starts collecting the
 * repository's session stream into a state flow that observeSessionFlow exposes, and runs a server
 * sync when the connection state reports connected. Deleting a chat and fetching chat details go
 * out as tunnel packets over the websocket client, and the result is written back to the
 * repository. createChat and fetchChat release the previous handle before replacing it, and
 * release cancels the session collection and the current handle.
 */
package app.chat

import app.chat.api.ChatService
import app.chat.api.SessionManager
import app.chat.session.ChatRepository
import app.chat.session.toChatSession
import app.database.DatabaseProvider
import app.mapper.toSession
import app.network.NetworkManager
import app.network.TunnelReqPacket
import app.network.receive.ConnectionState
import app.network.receive.WsClientApi
import app.network.receive.WsClientApi.Defaults.requestWithDefaultTimeout
import app.typeinfo.TypeInfo
import chat.model.ChatSession
import chat.model.toIMMessage
import com.mellalix.im.kit.proto.BaseRequest
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.Code
import com.mellalix.im.kit.proto.DeleteChatRequest
import com.mellalix.im.kit.proto.DeleteChatResponse
import com.mellalix.im.kit.proto.GetChatRequest
import com.mellalix.im.kit.proto.GetChatResponse
import com.mellalix.im.kit.proto.Message
import com.mellalix.im.kit.proto.PingRequest
import imkit.IMKit
import imkit.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The constructor client carries the delete, get-chat and sync requests, while chat handles are
 * built on NetworkManager's client instead.
 */
class ChatManager(private val client: WsClientApi) : SessionManager {

    /**
     * Set by the latest createChat or fetchChat, which release the earlier handle first; it
     * becomes null when either of them fails.
     */
    private var chatService: ChatService? = null

    /**
     * The coroutine collecting repository sessions into sessionFlow, cancelled by release.
     */
    private var sessionJob: Job? = null

    /**
     * Lazy, so the database holder is first asked for the queries when the init coroutine or
     * another method uses them.
     */
    private val chatRepository: ChatRepository by lazy { DatabaseProvider.holder.getConversationQueries() }

    /**
     * Starts as an empty list, so observers see no sessions until the repository's first emission.
     */
    private val sessionFlow: MutableStateFlow<List<ChatSession>> by lazy {
        MutableStateFlow(emptyList())
    }

    init {
        // The scope is kept by no field, so only sessionJob can later stop the session collection.
        val scope by lazy { CoroutineScope(Dispatchers.Default) }
        scope.launch {
            sessionJob = launch {
                // A user must be logged in when this coroutine runs, because the uid is taken with
                // a non-null assertion and the session query is bound to it.
                val uid = IMKit.getInstance().getUserInfo()!!.uid
                chatRepository.sessions(uid).collect { sessions ->
                    sessions.forEach {
                        IMKit.getLogger().debug(
                            "session: chatId: ${it.chatId}," +
                                    "unread: ${it.unread}, " +
                                    "type: ${it.type} " +
                                    "msg: ${it.lastMessage?.content}, " +
                                    "msgServerId: ${it.lastMessage?.serverMessageId}, " +
                                    "msgClientId: ${it.lastMessage?.clientMessageId}", null)
                    }
                    // Each emission replaces the whole list rather than merging it.
                    sessionFlow.emit(sessions)
                }
            }
            var connectJob: Job? = null
            // The job cancels itself after the first connected state it receives, so later
            // reconnects do not trigger another sync.
            connectJob = launch(Dispatchers.IO) {
                IMKit.getInstance().getStateFlow().asStateFlow().collect {
                    // States other than connected are skipped, so the sync waits for a connection.
                    if (it != ConnectionState.connected) return@collect
                    syncSessions()
                    // Sync only once, on the first connection
                    connectJob?.cancel()
                }
            }
        }
    }

    private suspend fun syncSessions() {
        withContext(Dispatchers.Default) {
            // With no logged-in user the sync is skipped without error.
            val uid = IMKit.getInstance().getUserInfo()?.uid ?: return@withContext
            chatRepository.syncSessions(client, uid)
        }
    }

    private suspend fun saveChatSession(chat: Chat) {
        withContext(Dispatchers.Default) {
            val uid = IMKit.getInstance().getUserInfo()?.uid ?: return@withContext
            // The chat is stored as a one-element session list under the current uid.
            chatRepository.saveSession(uid, listOf(chat.toSession()))
        }
    }

    override suspend fun createChat(chat: Chat): ChatService? = withContext(Dispatchers.Default) {
        // A chat with no member uids returns null before any network call, and the current handle
        // is kept.
        if (chat.uidList.isNullOrEmpty()) return@withContext null

        val chatClient = NetworkManager.manager.client
        val service = withContext(Dispatchers.Default) {
            ChatHandle.create(chatClient, chat)
        }
        // When creation fails, nothing is saved, but the old handle is still released below and
        // the field becomes null.
        if (service != null) {
            saveChatSession(service.chat)
        }
        chatService?.release()
        chatService = service
        return@withContext service
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun delChatSession(chatId: Long): Boolean = withContext(Dispatchers.Default) {
        // The random id serves as the request id, which is also logged below.
        val baseRequest = BaseRequest(Platform.getInstance().getRandomId(), IMKit.getInstance().getUserInfo()!!.uid)
        val deleteChatRequest = DeleteChatRequest(chatId)
        val packet = TunnelReqPacket(
            baseRequest,
            DeleteChatRequest::class.simpleName!!,
            ProtoBuf.encodeToByteArray(DeleteChatRequest.serializer(), deleteChatRequest)
        )
        // The packet type here is DeleteChatRequest, so the request is always logged as JSON.
        if (packet.type != PingRequest::class.simpleName) {
            IMKit.getLogger().info(
                "newReq : ${packet.type} ${packet.baseRequest.requestId} " +
                        Json.encodeToString(DeleteChatRequest.serializer(), deleteChatRequest), null)
        }
        // TypeInfo carries the Java type, the class and the KType of the expected response so the
        // client can decode it.
        val responseType = typeOf<DeleteChatResponse>()
        val response: DeleteChatResponse? = client.requestWithDefaultTimeout(
            packet,
            TypeInfo(responseType.javaType, DeleteChatResponse::class, responseType)
        )

        // The local session is removed only on an OK status; a null response or any other code
        // returns false and leaves the stored session as it is.
        if (response != null && response.baseResponse.status.code == Code.OK) {
            chatRepository.deleteSession(chatId, IMKit.getInstance().getUserInfo()?.uid ?: 0L)
            return@withContext true
        } else {
            return@withContext false
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun onReceiveChatMessage(message: Message) {
        val baseRequest = BaseRequest(Platform.getInstance().getRandomId(), IMKit.getInstance().getUserInfo()!!.uid)
        val getChatRequest = GetChatRequest(message.chatId)
        val packet = TunnelReqPacket(
            baseRequest,
            GetChatRequest::class.simpleName!!,
            ProtoBuf.encodeToByteArray(GetChatRequest.serializer(), getChatRequest)
        )
        if (packet.type != PingRequest::class.simpleName) {
            IMKit.getLogger().info(
                "newReq : ${packet.type} ${packet.baseRequest.requestId} " +
                        Json.encodeToString(GetChatRequest.serializer(), getChatRequest), null)
        }
        val responseType = typeOf<GetChatResponse>()
        // A null response ends the method without saving anything.
        val response: GetChatResponse = client.requestWithDefaultTimeout(
            packet,
            TypeInfo(responseType.javaType, GetChatResponse::class, responseType)
        ) ?: return

        val chat = response.chat ?: return
        val uid = IMKit.getInstance().getUserInfo()?.uid ?: return
        // Unread is set rather than added, so a message from someone else gives exactly 1 whatever
        // the earlier count was.
        val session = chat.toSession().copy(
            unread = if (message.senderUid == uid) 0 else 1, // 自己的消息不需要 unread
            lastMessage = message.toIMMessage(false)
        )
        chatRepository.saveSession(uid, listOf(session))
    }

    override fun getCurrentSession(): ChatService? = chatService

    override suspend fun updateSessionOnMessage(message: Message, newMessage: Boolean) {
        withContext(Dispatchers.Default) {
            val uid = IMKit.getInstance().getUserInfo()?.uid ?: return@withContext
            // A stored session is updated in place, and an unknown chat is fetched from the server
            // instead.
            val savedSession = chatRepository.getSessionById(uid, message.chatId)
            if (savedSession != null) {
                val current = savedSession.toChatSession()
                // Unread grows by one only for a new message, for example 3 becomes 4. Otherwise
                // the count stays the same.
                val session = current.copy(
                    unread = current.unread + if (newMessage) 1 else 0,
                    lastMessage = message.toIMMessage(!newMessage)
                )
                // The message row is saved before the session row that points to it.
                DatabaseProvider.holder.getLastMessageQueries().saveMessage(message)
                chatRepository.updateSession(uid, session)
            } else {
                // Launched in its own scope so this call returns without waiting for the server;
                // release does not cancel it.
                CoroutineScope(Dispatchers.Default).launch { onReceiveChatMessage(message) }
            }
        }
    }

    override suspend fun markChatSessionDeleted(chatId: Long, uid: Long) {
        withContext(Dispatchers.Default) {
            chatRepository.markDeleted(chatId, uid)
        }
    }

    override suspend fun release() {
        sessionJob?.cancel()
        chatService?.release()
    }

    override fun observeSessionFlow(): StateFlow<List<ChatSession>> = sessionFlow.asStateFlow()

    override suspend fun updateSessionOnDeleteLastMessage(chatId: Long) {
        withContext(Dispatchers.Default) {
            val uid = IMKit.getInstance().getUserInfo()?.uid ?: return@withContext
            val savedSession = chatRepository.getSessionById(uid, chatId)
            if (savedSession != null) {
                // Clearing sets updateTime to 0 and removes the last message, and unread stays as
                // it was; nothing happens when no session is stored.
                val cleared = savedSession.toChatSession().copy(updateTime = 0L, lastMessage = null)
                chatRepository.updateSession(uid, cleared)
            }
        }
    }

    override suspend fun fetchChat(chatId: Long): ChatService? = withContext(Dispatchers.Default) {
        IMKit.getLogger().info("fetchChat : $chatId", null)
        val chatClient = NetworkManager.manager.client
        // The fetch result replaces the handle even when it is null.
        val service = withContext(Dispatchers.Default) {
            ChatHandle.fetch(chatClient, chatId)
        }
        // As in createChat, the previous handle is released.
        chatService?.release()
        chatService = service
        return@withContext service
    }

    override suspend fun syncChat(chatId: Long) {
        withContext(Dispatchers.Default) {
            // The largest Int is passed as the third argument of the message sync.
            chatRepository.syncMessages(client, chatId, Int.MAX_VALUE)
        }
    }

    // What the chat handles report: the list entry follows.
    override suspend fun deleteMessage(chatId: Long) = updateSessionOnDeleteLastMessage(chatId)

    override suspend fun markRead(chatId: Long) {
        // Without a logged-in user nothing is marked.
        val uid = IMKit.getInstance().getUserInfo()?.uid ?: return
        chatRepository.markRead(chatId, uid)
    }

    /**
     * The uid and chatId arguments are passed in the order markChatSessionDeleted expects, which
     * is the reverse of this method's.
     */
    override suspend fun onNotFriend(uid: Long, chatId: Long) = markChatSessionDeleted(chatId, uid)

    /**
     * The message goes to IMKit's receive path, and isRead is not passed on.
     */
    override suspend fun onMessage(message: Message, isRead: Boolean) = IMKit.getInstance().onReceiveMessage(message)
}
