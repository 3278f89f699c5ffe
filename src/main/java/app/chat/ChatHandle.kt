package app.chat

import app.api.ChatService
import app.chat.session.ChatMessageFlow
import app.chat.session.ChatSessionRepository
import app.chat.session.MessageIdLookup
import app.collection.CacheMap
import app.mapper.ChatInfoMapper
import app.network.TunnelReqPacket
import app.network.receive.WsClientApi
import app.storage.Storage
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer
import n8.y_2

class ChatHandle(
    private val client: WsClientApi
) : ChatService {

    /**
     * This must be set before any other member is used, or access throws.
     */
    lateinit var chat: Chat

    private var job: Job? = null

    private val eventBus by lazy { y_2() }
    private val chatRepository by lazy { ChatSessionRepository() }
    private val messageRepository by lazy { MessageIdLookup() }

    override fun currentChat(): Chat {
        return chat
    }

    override fun publishEvent(event: ChatEvent.Payload) {
        eventBus.e(event)
    }

    /**
     * 删除消息，先从服务器删除，然后本地删除
     */
    override suspend fun deleteMessage(id: Long): Boolean = withContext(Dispatchers.IO) {
        val msg = chatRepository.getMessage(chat.chatId, id) ?: run {
            IMKit.logger.info("not found msg : $id", null)
            return@withContext false
        }
        // A message with no server id is deleted only locally. Otherwise a failed or non-OK server
        // reply keeps the local row, so both sides stay in step.
        if (msg.serverMessageId != 0L) {
            val resp = client.sendRequest<BatchDeleteMessageReq, BatchDeleteMessageResp>(
                BatchDeleteMessageReq(chat.chatId, listOf(msg.serverMessageId))
            )
            if (resp?.baseResponse?.status?.code != Code.OK) {
                IMKit.logger.info("del msg  error: $id, $resp", null)
                return@withContext false
            }
        }
        // The row is marked deleted through a copy with the deleted state, and only after the
        // server has accepted the delete.
        chatRepository.deleteMessageRow(msg.copy(state = ChangeType.deleteed))
        val recentChats = Storage.holder.recentChatRepository
        val session = recentChats.getSessionById(chat.chatId)
        // The recent-session preview changes only when it shows the deleted message. It is rebuilt
        // from the new last message, or the session is removed when the chat has no messages left.
        if (session?.clientMessageId == msg.clientMessageId) {
            val last = chatRepository.lastMessage(chat.chatId)
            if (last != null) {
                recentChats.saveMessage(
                    ChatMessageMapper.map(ChatMessageMapper.toMessage(last)),
                    ChangeType.entries[last.state.toInt()],
                    true
                )
            } else {
                recentChats.deleteSession(chat.chatId)
                IMKit.instance.messageChannel?.deleteMessage(chat.chatId)
            }
        }

        true
    }

    /**
     * 上报消息读取
     */
    override suspend fun reportRead() {
        val uid = IMKit.instance.userInfo?.uid ?: return

        val serverMessage = chatRepository.lastServerMessage(chat.chatId)
        val chatInfos = Storage.holder.chatInfoRepository
        val msgId = serverMessage?.messageId ?: 0L

        // A message id of 0 means no server message exists. In that case only the unread counter
        // is cleared, and only when it is above zero.
        if (msgId != 0L) {
            val resp = client.sendRequest<ConfirmMessageReadReq, ConfirmMessageReadResp>(
                ConfirmMessageReadReq(
                    chat.chatId,
                    msgId
                )
            )
            if (resp?.baseResponse?.status?.code != Code.OK) {
                IMKit.logger.error("ConfirmMessageReadReq error : ${resp?.baseResponse?.status}", null)
                // On failure the local rows stay unread.
                return
            }
            chatRepository.markMessagesRead(chat.chatId)
            IMKit.instance.messageChannel?.markRead(chat.chatId)
            return
        }


        if ((chatInfos.getUnread(uid, chat.chatId)?.unread ?: 0L) > 0L) {
            IMKit.instance.messageChannel?.markRead(chat.chatId)
        }
    }

    /**
     * 本地调用改变消息的状态
     */
    override suspend fun changeMessageState(message: IMMessage) {
        withContext(Dispatchers.IO) {
            chatRepository.updateMessageState(message)
        }
    }


    override suspend fun getChatInfo(): Chat? = withContext(Dispatchers.IO) {
        val uid = IMKit.instance.userInfo?.uid ?: return@withContext null
        val resp = client.sendRequest<GetChatRequest, GetChatResponse>(
            GetChatRequest(chat.chatId)
        )

        // NOT_FOUND yields a deleted-state copy while the held and stored chat stay unchanged. A
        // missing response or chat yields null.
        if (resp?.baseResponse?.status?.code == Code.NOT_FOUND) {
            return@withContext chat.copy(
                state = ChatState.deleted
            )
        }


        resp?.chat?.also { chat ->
            this@ChatHandle.chat = chat
            Storage.holder.chatInfoRepository.saveChat(
                uid,
                ChatInfoMapper.toChatInfo(this@ChatHandle.chat)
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
                val message = IMMessage.empty.copy(
                    chatId = chat.chatId,
                    content = content,
                    senderId = IMKit.instance.userInfo!!.uid,
                    state = ChangeType.create,
                    clientMessageId = clientId!!,
                    messageType = IMMessageType.text,
                    clientSendTime = clientId / 1000,
                    uniqueId = Platform.instance.randomId,
                )
                if (sending) {
                    // This blocks the calling thread until the insert finishes, so the returned
                    // message is already stored.
                    runBlocking {
                        chatRepository.insertSendingMessage(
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
        // The row is stored as sending before the request, so a failed send still has a row to
        // update.
        val localMessage = chatRepository.insertSendingMessage(message, ChangeType.sending)
        val resp = client.sendRequest<SendMessageReq, SendMessageResp>(
            SendMessageReq(
                chat.chatId,
                content = localMessage.content,
                type = when (localMessage.messageType) {
                    IMMessageType.text -> MessageType.text
                    else -> MessageType.unknown
                },
                clientSendTime = localMessage.clientSendTime,
                clientMessageId = localMessage.clientMessageId,
                isBurst = true,
            )
        )
        val resultState = when (resp?.baseResponse?.status?.code) {
            Code.OK -> {
                ChangeType.success
            }

            Code.NOT_FOUND -> {
                IMKit.instance.messageChannel?.onNotFriend(
                    IMKit.instance.userInfo!!.uid,
                    chat.chatId
                )
                ChangeType.failed
            }

            else -> {
                ChangeType.failed
            }
        }
        // On success the stored row is left as inserted; only the returned copy carries the
        // success state.
        if (resultState == ChangeType.success) {
            return@withContext localMessage.copy(state = ChangeType.success)
        }

        // NOT_FOUND becomes notFriend and every other failure becomes failed.
        val stateMessage = localMessage.copy(
            state = if (resp?.baseResponse?.status?.code == Code.NOT_FOUND) {
                ChangeType.notFriend
            } else {
                ChangeType.failed
            });

        IMKit.instance.messageChannel?.onMessage(
            ChatMessageMapper.map(stateMessage),
            false
        )
        chatRepository.updateMessage(stateMessage)
        val recentChats = Storage.holder.recentChatRepository
        recentChats.getSessionById(stateMessage.chatId)?.let {
            // The session preview is updated only while it still shows this message.
            if (it.clientMessageId == stateMessage.clientMessageId) {
                recentChats.saveMessage(
                    ChatMessageMapper.map(stateMessage),
                    stateMessage.state
                )
            }
        }

        stateMessage
    }

    override fun getMessagesFlow(limit: Int): ChatMessageFlow {
        return chatRepository.observeMessages(chat.chatId, limit)
    }


    override fun release() {
        // The cache is shared by all handles and keyed by chat id, so this cancels the job held
        // for this chat by any handle.
        handleCache.get(chat.chatId)?.cancel()
        job?.cancel()
        IMKit.logger.info("release chat handle : ${chat.chatId}", null)
    }

    companion object {
        private val handleCache = CacheMap<Long, Job>()
    }
}

/**
 * Wraps [request] into a tunnel packet, logs it unless it is a ping,
 * and sends it through the client.
 */
@OptIn(ExperimentalSerializationApi::class, ExperimentalStdlibApi::class)
private suspend inline fun <reified Req : Any, reified Resp : Any> WsClientApi.sendRequest(
    request: Req
): Resp? {
    // Each request gets a fresh random request id, and a user must be logged in or this throws.
    val baseRequest = BaseRequest(Platform.instance.randomId, IMKit.instance.userInfo!!.uid)
    // The method name sent on the wire is the request class's simple name, so renaming a request
    // class changes which call the server receives.
    val method = Req::class.simpleName!!
    val serializer = serializer<Req>()
    val packet = TunnelReqPacket(baseRequest, method, ProtoBuf.encodeToByteArray(serializer, request))
    // Pings are left out of the log.
    if (packet.method != PingRequest::class.simpleName) {
        IMKit.logger.debug(
            "newReq : ${packet.method} ${packet.baseRequest.requestId} ${Json.encodeToString(serializer, request)}",
            null
        )
    }
    // The full generic type is passed so the response can be decoded into Resp. A null from send
    // is returned as null.
    val kType = typeOf<Resp>()
    return send(packet, TypeInfo(kType.javaType, Resp::class, kType)) as Resp?
}
