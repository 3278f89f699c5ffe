/*
 * Wraps one Chat and a WebSocket client to send, delete and mark messages read, refresh the chat's
 * details and observe its stored messages. Each server call goes through the sendRequest extension
 * at the end. That extension encodes the request as protobuf, wraps it in a tunnel packet and
 * waits for a typed response. Local rows live in query objects taken from DatabaseProvider.holder,
 * and the last-message table is re-synced after a delete or a failed send. The chat property must
 * be assigned before any member that reads it is called, and release cancels the background jobs
 * tied to the chat.
 */
package app.chat

import app.chat.api.ChatService
import app.chat.session.ChatMessageFlow
import app.database.DatabaseProvider
import app.mapper.toSession
import app.network.TunnelReqPacket
import app.network.receive.WsClientApi
import app.network.receive.WsClientApi.Defaults.requestWithDefaultTimeout
import app.typeinfo.TypeInfo
import chat.model.ChangeType
import chat.model.ChatEvent
import chat.model.ChatMessageMapper
import chat.model.IMMessage
import chat.model.IMMessageType
import com.mellalix.im.kit.proto.BaseRequest
import com.mellalix.im.kit.proto.BatchDeleteMessageReq
import com.mellalix.im.kit.proto.BatchDeleteMessageResp
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.ChatState
import com.mellalix.im.kit.proto.Code
import com.mellalix.im.kit.proto.ConfirmMessageReadReq
import com.mellalix.im.kit.proto.ConfirmMessageReadResp
import com.mellalix.im.kit.proto.GetChatRequest
import com.mellalix.im.kit.proto.GetChatResponse
import com.mellalix.im.kit.proto.MessageType
import com.mellalix.im.kit.proto.PingRequest
import com.mellalix.im.kit.proto.SendMessageReq
import com.mellalix.im.kit.proto.SendMessageResp
import imkit.IMKit
import imkit.Platform
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer

class ChatHandle(
    internal val client: WsClientApi
) : ChatService {

    /**
     * Members that read this property throw UninitializedPropertyAccessException until it is set;
     * getChatInfo replaces it with the server's copy.
     */
    lateinit var chat: Chat

    internal var job: Job? = null

    /**
     * Lazy, so the flow and the query objects below are created on first use rather than at
     * construction, and DatabaseProvider.holder is not touched before then.
     */
    private val eventBus by lazy { MutableSharedFlow<ChatEvent.Payload>() }
    private val messageSource by lazy { DatabaseProvider.holder.getMessageQueries() }
    internal val messageIdLookup by lazy { DatabaseProvider.holder.getSyncQueries() }

    override fun currentChat(): Chat {
        return chat
    }

    override fun publishEvent(event: ChatEvent.Payload) {
        // Emits without suspending, so a non-suspending caller can use it; the Boolean result is
        // not checked.
        eventBus.tryEmit(event)
    }

    /**
     * 删除消息，先从服务器删除，然后本地删除
     */
    override suspend fun deleteMessage(id: Long): Boolean = withContext(Dispatchers.IO) {
        // Looks the message up by chat and client id; a missing row ends with false and no server
        // call.
        val msg = messageSource.getByClientMessageId(chat.chatId, id) ?: run {
            IMKit.getLogger().info("not found msg : $id", null)
            return@withContext false
        }
        // A row whose serverMessageId is 0 skips the server request and is only deleted locally.
        if (msg.serverMessageId != 0L) {
            val resp = client.sendRequest<BatchDeleteMessageReq, BatchDeleteMessageResp>(
                BatchDeleteMessageReq(chat.chatId, listOf(msg.serverMessageId))
            )
            // A null response or any non-OK code returns false before the local row is touched.
            if (resp?.baseResponse?.status?.code != Code.OK) {
                IMKit.getLogger().info("del msg  error: $id, $resp", null)
                return@withContext false
            }
        }
        messageSource.deleteMessage(msg.copy(state = ChangeType.deleteed))
        val lastMessages = DatabaseProvider.holder.getLastMessageQueries()
        val session = lastMessages.getLastMessage(chat.chatId)
        // The session's last message is recomputed only when the deleted row was that last
        // message.
        if (session?.clientMessageId == msg.clientMessageId) {
            val last = messageSource.lastMessage(chat.chatId)
            if (last != null) {
                // The stored numeric state is used as an index into ChangeType.entries, so a
                // stored 2 maps to the third entry.
                lastMessages.saveMessage(
                    ChatMessageMapper.toProto(ChatMessageMapper.toIMMessage(last)),
                    ChangeType.entries[last.state.toInt()],
                    true
                )
            } else {
                // When no rows remain, the session is removed and the listener is told.
                lastMessages.deleteSession(chat.chatId)
                IMKit.getInstance().getMessageListener()?.deleteMessage(chat.chatId)
            }
        }

        true
    }

    /**
     * 上报消息读取
     */
    override suspend fun reportRead() {
        // Does nothing without a logged-in user.
        val uid = IMKit.getInstance().getUserInfo()?.uid ?: return

        val serverMessage = messageSource.lastServerMessage(chat.chatId)
        val chatInfos = DatabaseProvider.holder.getConversationQueries()
        // A value of 0 means the chat has no server-acknowledged message and takes the branch
        // below.
        val msgId = serverMessage?.serverMessageId ?: 0L

        if (msgId != 0L) {
            val resp = client.sendRequest<ConfirmMessageReadReq, ConfirmMessageReadResp>(
                ConfirmMessageReadReq(
                    chat.chatId,
                    msgId
                )
            )
            // On failure nothing is marked read locally and the listener is not called.
            if (resp?.baseResponse?.status?.code != Code.OK) {
                IMKit.getLogger().error("ConfirmMessageReadReq error : ${resp?.baseResponse?.status}", null)
                return
            }
            messageSource.markChatAsRead(chat.chatId)
            IMKit.getInstance().getMessageListener()?.markRead(chat.chatId)
            return
        }


        // With no server message, no request is sent and no rows change; the listener is notified
        // only when the stored unread count is above 0.
        if ((chatInfos.getSessionById(uid, chat.chatId)?.unread ?: 0L) > 0L) {
            IMKit.getInstance().getMessageListener()?.markRead(chat.chatId)
        }
    }

    /**
     * 本地调用改变消息的状态
     */
    override suspend fun changeMessageState(message: IMMessage) {
        // Runs the database update on the IO dispatcher, so the caller's thread is not blocked.
        withContext(Dispatchers.IO) {
            messageSource.updateMessageState(message)
        }
    }


    override suspend fun getChatInfo(): Chat? = withContext(Dispatchers.IO) {
        // Returns null without a logged-in user.
        val uid = IMKit.getInstance().getUserInfo()?.uid ?: return@withContext null
        val resp = client.sendRequest<GetChatRequest, GetChatResponse>(
            GetChatRequest(chat.chatId)
        )

        // NOT_FOUND returns a copy marked deleted; the chat property and the database are left
        // unchanged.
        if (resp?.baseResponse?.status?.code == Code.NOT_FOUND) {
            return@withContext chat.copy(
                state = ChatState.deleted
            )
        }


        // Returns resp.chat, or null if the response or its chat is missing, in which case the
        // property stays as it was.
        resp?.chat?.also { chat ->
            this@ChatHandle.chat = chat
            DatabaseProvider.holder.getConversationQueries().saveChat(
                uid,
                this@ChatHandle.chat.toSession()
            )
        }
    }

    override fun obtainMessage(
        content: String,
        clientId: Long?,
        sending: Boolean,
        type: IMMessageType
    ): IMMessage {
        return when (type) {
            IMMessageType.text -> {
                // Needs a non-null clientId and a logged-in user, or the !! operators throw;
                // clientSendTime is clientId divided by 1000, so 12345 gives 12.
                val message = IMMessage.empty.copy(
                    chatId = chat.chatId,
                    content = content,
                    senderUid = IMKit.getInstance().getUserInfo()!!.uid,
                    state = ChangeType.create,
                    clientMessageId = clientId!!,
                    messageType = IMMessageType.text,
                    clientSendTime = clientId / 1000,
                    uniqueId = Platform.getInstance().getRandomId(),
                )
                if (sending) {
                    // runBlocking holds the caller's thread until the sending row is stored.
                    runBlocking {
                        messageSource.insertSendingMessage(
                            message,
                            ChangeType.sending
                        )
                    }
                }

                message
            }

            else -> TODO("Not yet implemented")
        }
    }

    /**
     * Persists the message row before updating recent sessions.
     */
    override suspend fun sendMessage(message: IMMessage): IMMessage = withContext(Dispatchers.IO) {
        // The request fields come from the row returned by the insert rather than from the
        // argument.
        val localMessage = messageSource.insertSendingMessage(message, ChangeType.sending)
        val resp = client.sendRequest<SendMessageReq, SendMessageResp>(
            SendMessageReq(
                chat.chatId,
                content = localMessage.content,
                messageType = when (localMessage.messageType) {
                    // Any type other than text is sent as unknown.
                    IMMessageType.text -> MessageType.text
                    else -> MessageType.unknown
                },
                clientSendTime = localMessage.clientSendTime,
                clientMessageId = localMessage.clientMessageId,
                isPush = true,
            )
        )
        val resultState = when (resp?.baseResponse?.status?.code) {
            Code.OK -> {
                ChangeType.success
            }

            // NOT_FOUND also tells the listener that the sender and chat are not friends.
            Code.NOT_FOUND -> {
                IMKit.getInstance().getMessageListener()?.onNotFriend(
                    IMKit.getInstance().getUserInfo()!!.uid,
                    chat.chatId
                )
                ChangeType.failed
            }

            else -> {
                ChangeType.failed
            }
        }
        // On success the returned copy is marked success, and this method does not update the
        // database, the listener or the last message.
        if (resultState == ChangeType.success) {
            return@withContext localMessage.copy(state = ChangeType.success)
        }

        // NOT_FOUND becomes notFriend; every other failure, including a null response, becomes
        // failed.
        val stateMessage = localMessage.copy(
            state = if (resp?.baseResponse?.status?.code == Code.NOT_FOUND) {
                ChangeType.notFriend
            } else {
                ChangeType.failed
            });

        IMKit.getInstance().getMessageListener()?.onMessage(
            ChatMessageMapper.toProto(stateMessage),
            false
        )
        messageSource.updateOrSaveMessageFromApp(stateMessage)
        val lastMessages = DatabaseProvider.holder.getLastMessageQueries()
        // The session's last message is updated only when it is this same message.
        lastMessages.getLastMessage(stateMessage.chatId)?.let {
            if (it.clientMessageId == stateMessage.clientMessageId) {
                lastMessages.saveMessage(
                    ChatMessageMapper.toProto(stateMessage),
                    stateMessage.state
                )
            }
        }

        stateMessage
    }

    override fun getMessagesFlow(limit: Int): ChatMessageFlow {
        // The Int limit is widened to Long for the query.
        return messageSource.observeMessages(chat.chatId, limit.toLong())
    }


    override fun release() {
        // Cancels the history job registered under this chat's id in the shared map, then this
        // handle's own job.
        historyJobs.get(chat.chatId)?.cancel()
        job?.cancel()
        IMKit.getLogger().info("release chat handle : ${chat.chatId}", null)
    }

    companion object {
        /**
         * Shared by every handle and keyed by chat id, so a handle can cancel a job it did not
         * start.
         */
        internal val historyJobs = ConcurrentHashMap<Long, Job>()

        /**
         * coroutineScope gives createNewChat a scope and returns only after any child coroutines
         * started in that scope finish.
         */
        suspend fun create(client: WsClientApi, chat: Chat): ChatHandle? = coroutineScope { createNewChat(client, chat) }

        suspend fun fetch(client: WsClientApi, chatId: Long): ChatHandle? = coroutineScope { withChat(client, chatId) }
    }
}

/**
 * Wraps [request] into a tunnel packet, logs it unless it is a ping,
 * and sends it through the client.
 */
@OptIn(ExperimentalSerializationApi::class, ExperimentalStdlibApi::class)
internal suspend inline fun <reified Req : Any, reified Resp : Any> WsClientApi.sendRequest(
    request: Req
): Resp? {
    // The request id is random, and the uid needs a logged-in user or the !! operator throws.
    val baseRequest = BaseRequest(Platform.getInstance().getRandomId(), IMKit.getInstance().getUserInfo()!!.uid)
    // The method name is the request class's simple name, so a SendMessageReq call is sent as
    // "SendMessageReq".
    val method = Req::class.simpleName!!
    val serializer = serializer<Req>()
    val packet = TunnelReqPacket(baseRequest, method, ProtoBuf.encodeToByteArray(serializer, request))
    // Packets whose type equals the simple name of PingRequest are not logged; everything else is
    // logged as JSON.
    if (packet.type != PingRequest::class.simpleName) {
        IMKit.getLogger().debug(
            "newReq : ${packet.type} ${packet.baseRequest.requestId} ${Json.encodeToString(serializer, request)}",
            null
        )
    }
    // The reified typeOf keeps Resp's full type, and its Java form and KClass go into TypeInfo for
    // decoding the reply.
    val kType = typeOf<Resp>()
    return requestWithDefaultTimeout<Resp>(packet, TypeInfo(kType.javaType, Resp::class, kType))
}
