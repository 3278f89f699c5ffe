// Stands in for the IM server: its websocket (wss://127.0.0.1:<port>/ws/connect, a certificate made at start) and its chat store.
package server

import app.network.TunnelReqPacket
import app.network.TunnelRespPacket
import com.mellalix.im.kit.proto.*
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.certificates.trustStore
import io.ktor.server.application.install
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.sslConnector
import io.ktor.server.netty.Netty
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer
import java.io.File
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * A real IM server is another program reached over the network, but this one runs inside the
 * calling JVM. It starts lazily, the first time `port` is read, and keeps every chat, message,
 * read mark and deletion only in these in-memory collections, which are lost when the JVM exits.
 */
object ImServer {
    /** One open socket: who opened it (its upgrade's query parameters). */
    class Connection(val session: DefaultWebSocketServerSession, val params: Map<String, String>) {
        val uid get() = params["__im_uid__"]?.toLongOrNull() ?: 0L
    }

    private val proto: ProtoBuf = ProtoBuf
    private val tokens = mutableSetOf<String>()
    val connections = CopyOnWriteArrayList<Connection>()
    /** The query parameters of every upgrade, in order. */
    val upgrades = CopyOnWriteArrayList<Map<String, String>>()
    /** (uid, request type) in the order they came. */
    val requests = CopyOnWriteArrayList<Pair<Long, String>>()
    /** While false, requests are read and kept but not answered. */
    @Volatile var answering = true

    val chats = linkedMapOf<Long, Chat>()
    val messages = mutableListOf<Message>()
    private val deleted = mutableSetOf<Pair<Long, Long>>() // (uid, chatId) a member deleted
    private val removedMessages = mutableSetOf<Pair<Long, Long>>() // (uid, serverMessageId)
    val readUpTo = mutableMapOf<Pair<Long, Long>, Long>() // (uid, chatId) -> last read server id
    private val lastId = AtomicLong()
    private val lastClientId = AtomicLong()

    val port: Int by lazy { start() }

    private fun start(): Int {
        val password = UUID.randomUUID().toString()
        val keyStore = buildKeyStore {
            certificate("im") {
                this.password = password
                domains = listOf("localhost")
                ipAddresses = listOf(InetAddress.getByName("127.0.0.1"))
            }
        }
        // the run trusts this certificate
        val trust = File.createTempFile("im-trust", ".jks").apply { deleteOnExit() }
        keyStore.trustStore(trust)
        // A remote server cannot change the client's trust settings. This one shares the JVM, so
        // it points the JVM-wide default trust store at a temporary file that holds only its own
        // freshly made certificate. TLS contexts built from the default trust store after this
        // point trust that certificate and no other.
        System.setProperty("javax.net.ssl.trustStore", trust.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "JKS")
        val server = embeddedServer(Netty, configure = {
            sslConnector(keyStore, "im", { password.toCharArray() }, { password.toCharArray() }) {
                host = "127.0.0.1"
                port = 0
            }
        }) {
            install(WebSockets)
            routing {
                webSocket("/ws/connect") {
                    val params = call.request.queryParameters.entries().associate { it.key to it.value.first() }
                    upgrades += params
                    if (params["token"] !in synchronized(tokens) { tokens.toSet() }) {
                        close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "bad token"))
                        return@webSocket
                    }
                    val connection = Connection(this, params)
                    connections += connection
                    try {
                        for (frame in incoming) {
                            if (frame is Frame.Binary) runCatching { receive(connection, proto.decodeFromByteArray(TunnelReqPacket.serializer(), frame.readBytes())) }
                                .onFailure { System.err.println("ImServer: $it") }
                        }
                    } finally {
                        connections -= connection
                    }
                }
            }
        }.start(wait = false)
        return runBlocking { server.engine.resolvedConnectors().first().port }
    }

    /** A fresh token, good for opening a socket here. */
    fun issueToken(): String = UUID.randomUUID().toString().also { synchronized(tokens) { tokens += it } }

    private fun now() = System.currentTimeMillis() / 1000

    /** A chat between [uids], owned by [owner]. */
    fun createChat(owner: Long, uids: List<Long>, type: ChatType): Chat = synchronized(this) { createChatLocked(owner, uids, type) }

    private fun visibleChats(uid: Long) = chats.values.filter { uid in it.uidList.orEmpty() && (uid to it.chatId) !in deleted }

    private fun visibleMessages(uid: Long, chatId: Long) =
        messages.filter { it.chatId == chatId && (uid to it.serverMessageId) !in removedMessages }

    private suspend fun receive(from: Connection, packet: TunnelReqPacket) {
        requests += from.uid to packet.type
        if (!answering) return
        val uid = from.uid
        val ok = BaseResponse(packet.baseRequest.requestId, Status(Code.OK, ""))
        val notFound = BaseResponse(packet.baseRequest.requestId, Status(Code.NOT_FOUND, "no chat"))
        suspend fun <T> answer(serializer: KSerializer<T>, value: T) =
            from.session.send(pack(packet.baseRequest.requestId, serializer.descriptor.serialName.substringAfterLast('.'), proto.encodeToByteArray(serializer, value)))
        val pushes = mutableListOf<Pair<Long, Any>>()
        synchronized(this) {
            when (packet.type) {
                "PingRequest" -> PingResponse(ok)
                "CreateChatRequest" -> decode<CreateChatRequest>(packet).let {
                    CreateChatResponse(ok, createChatLocked(uid, it.uidList, it.chatType))
                }
                "GetChatRequest" -> decode<GetChatRequest>(packet).let {
                    val chat = chats[it.chatId]?.takeIf { c -> uid in c.uidList.orEmpty() && (uid to c.chatId) !in deleted }
                    GetChatResponse(if (chat == null) notFound else ok, chat)
                }
                "GetUserChatListRequest" -> decode<GetUserChatListRequest>(packet).let { req ->
                    val all = visibleChats(req.uid).filter { it.chatId > req.lastChatId }
                    GetUserChatListResponse(ok, all.take(req.limit), all.size > req.limit)
                }
                "RecentChatListRequest" -> RecentChatListResponse(ok, visibleChats(uid).map { chat ->
                    val list = visibleMessages(uid, chat.chatId)
                    val read = readUpTo[uid to chat.chatId] ?: 0L
                    RecentChat(chat, list.count { it.senderUid != uid && it.serverMessageId > read }, list.lastOrNull())
                })
                "SendMessageReq" -> decode<SendMessageReq>(packet).let { req ->
                    val message = storeMessage(uid, req, pushes)
                    SendMessageResp(if (message == null) notFound else ok, req.clientMessageId, message?.serverMessageId ?: 0L, message?.serverSendTime ?: 0L, req.chatId)
                }
                "BatchGetAfterMessageReq" -> decode<BatchGetAfterMessageReq>(packet).let { req ->
                    val list = visibleMessages(uid, req.chatId)
                    if (chats[req.chatId] == null) BatchGetAfterMessageResp(notFound, emptyList())
                    else BatchGetAfterMessageResp(ok, list.filter { it.serverMessageId > req.firstMessageId }.take(req.limit))
                }
                "BatchGetBeforeMessageReq" -> decode<BatchGetBeforeMessageReq>(packet).let { req ->
                    val list = visibleMessages(uid, req.chatId).filter { req.lastMessageId <= 0 || it.serverMessageId < req.lastMessageId }
                    if (chats[req.chatId] == null) BatchGetBeforeMessageResp(notFound, emptyList())
                    else BatchGetBeforeMessageResp(ok, list.takeLast(req.limit))
                }
                "BatchGetChatMessageReq" -> decode<BatchGetChatMessageReq>(packet).let { req ->
                    val found = req.chats.map { ChatMessage(it, visibleMessages(uid, it).takeLast(req.limit)) }
                    BatchGetChatMessageResp(ok, found.sumOf { it.messages.size }, found)
                }
                "BatchDeleteMessageReq" -> decode<BatchDeleteMessageReq>(packet).let { req ->
                    req.messageIdList.forEach { removedMessages += uid to it }
                    BatchDeleteMessageResp(ok)
                }
                "ConfirmMessageReadReq" -> decode<ConfirmMessageReadReq>(packet).let { req ->
                    readUpTo[uid to req.chatId] = maxOf(readUpTo[uid to req.chatId] ?: 0L, req.serviceMsgId)
                    ConfirmMessageReadResp(ok)
                }
                "DeleteChatRequest" -> decode<DeleteChatRequest>(packet).let { req ->
                    val known = chats[req.chatId]?.takeIf { uid in it.uidList.orEmpty() } != null
                    if (known) deleted += uid to req.chatId
                    DeleteChatResponse(if (known) ok else notFound)
                }
                "AddMemberRequest" -> decode<AddMemberRequest>(packet).let { req ->
                    val chat = chats[req.chatId]
                    if (chat == null) AddMemberResponse(notFound, emptyMap()) else {
                        val added = req.uidList.associateWith { it !in chat.uidList.orEmpty() }
                        val members = (chat.uidList.orEmpty() + req.uidList).distinct()
                        chats[chat.chatId] = chat.copy(uidList = members, updateMemAt = now())
                        members.forEach { pushes += it to NotifyAddMemberRequest(BaseNotify(lastId.incrementAndGet()), members) }
                        AddMemberResponse(ok, added)
                    }
                }
                "RemoveMemberRequest" -> decode<RemoveMemberRequest>(packet).let { req ->
                    val chat = chats[req.chatId]
                    if (chat == null) RemoveMemberResponse(notFound, emptyMap()) else {
                        val removed = req.uidList.associateWith { it in chat.uidList.orEmpty() }
                        chats[chat.chatId] = chat.copy(uidList = chat.uidList.orEmpty() - req.uidList.toSet(), updateMemAt = now())
                        chat.uidList.orEmpty().forEach { pushes += it to NotifyRemoveMemberRequest(BaseNotify(lastId.incrementAndGet()), chat.chatId, req.uidList) }
                        RemoveMemberResponse(ok, removed)
                    }
                }
                else -> null
            }
        }.let { reply ->
            if (reply == null) {
                from.session.send(pack(packet.baseRequest.requestId, packet.type, ByteArray(0), Status(Code.UNIMPLEMENTED, "unknown request ${packet.type}")))
            } else {
                @Suppress("UNCHECKED_CAST")
                answer(serializer(reply::class.java) as KSerializer<Any>, reply)
            }
        }
        // a push goes to every socket of the member, the sender's own too
        pushes.forEach { (member, push) -> push(member, push) }
    }

    /** Sends [push] to every open socket of [uid]; its type is the push class's qualified name. */
    suspend fun push(uid: Long, push: Any) {
        @Suppress("UNCHECKED_CAST")
        val serializer = serializer(push::class.java) as KSerializer<Any>
        val frame = pack(lastId.incrementAndGet(), serializer.descriptor.serialName, proto.encodeToByteArray(serializer, push))
        connections.filter { it.uid == uid }.forEach { runCatching { it.session.send(Frame.Binary(true, frame.data)) } }
    }

    /** What member [uid] sends to a chat: kept with a server id and time, pushed to every member; null when [uid] is no member. */
    private fun storeMessage(uid: Long, req: SendMessageReq, pushes: MutableList<Pair<Long, Any>>): Message? {
        val chat = chats[req.chatId]?.takeIf { uid in it.uidList.orEmpty() } ?: return null
        val message = Message(req.chatId, req.content, uid, req.messageType, req.clientSendTime, now(), lastId.incrementAndGet(), req.clientMessageId)
        messages += message
        chat.uidList.orEmpty().forEach { member -> deleted -= member to chat.chatId }
        chat.uidList.orEmpty().forEach { member -> pushes += member to NotifyMessageReaderRequest(BaseNotify(lastId.incrementAndGet()), message) }
        return message
    }

    /** Member [uid] sends [content] to [chatId] from elsewhere (another device): stored and pushed like a SendMessageReq. */
    suspend fun sendAs(uid: Long, chatId: Long, content: String): Message? {
        val pushes = mutableListOf<Pair<Long, Any>>()
        val now = System.currentTimeMillis()
        // Each message gets its own client message id, as a client's do, even within one millisecond.
        val clientId = lastClientId.updateAndGet { maxOf(it + 1, now) }
        val message = synchronized(this) { storeMessage(uid, SendMessageReq(chatId, content, MessageType.text, now / 1000, clientId, true), pushes) }
        pushes.forEach { (member, push) -> push(member, push) }
        return message
    }

    private fun createChatLocked(owner: Long, uids: List<Long>, type: ChatType): Chat {
        val now = now()
        return Chat(lastId.incrementAndGet(), (listOf(owner) + uids).distinct(), now, now, now, "", "", owner, type).also { chats[it.chatId] = it }
    }

    private inline fun <reified T> decode(packet: TunnelReqPacket): T = proto.decodeFromByteArray(serializer<T>(), packet.data)

    private fun pack(requestId: Long, type: String, data: ByteArray, status: Status = Status(Code.OK, "")) =
        Frame.Binary(true, proto.encodeToByteArray(TunnelRespPacket.serializer(), TunnelRespPacket(BaseResponse(requestId, status), type, data)))
}
