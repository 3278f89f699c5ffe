/*
 * Handles incoming tunnel response packets on the IO dispatcher. Packets with a non-OK status are
 * logged and dropped. The rest are routed by their type string to branches for member-add,
 * message-reader and member-remove notifications. Each branch first decodes the body through
 * unbox, which returns null on a ProtoBuf failure, and the branch then stops. The message branch
 * reconciles the message with the local database through DatabaseProvider.holder and then notifies
 * the session manager reached through the IMKit holder.
 */
package app.network.receive

import app.network.MessageHandler
import app.network.TunnelRespPacket
import chat.model.MemberEvent
import chat.model.toMessage
import com.mellalix.im.kit.proto.Code
import com.mellalix.im.kit.proto.NotifyAddMemberRequest
import com.mellalix.im.kit.proto.NotifyMessageReaderRequest
import com.mellalix.im.kit.proto.NotifyRemoveMemberRequest
import app.database.DatabaseProvider
import imkit.IMKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.protobuf.ProtoBuf

object DefaultReceiveHandler : MessageHandler<Unit> {

    /**
     * The whole body runs inside withContext(Dispatchers.IO), so the blocking database queries
     * stay off the caller's thread; every return@withContext ends the handler early.
     */
    override suspend fun handle(packet: TunnelRespPacket) = withContext<Unit>(Dispatchers.IO) {
        // A failed status is only logged, so the body is never decoded.
        if (packet.baseResponse.status.code != Code.OK) {
            IMKit.getLogger().error("data status code ${packet.baseResponse.status}")
            return@withContext
        }
        // Branches compare packet.type with the qualified class names of the proto request types.
        // For example, a type equal to NotifyRemoveMemberRequest's qualified name goes to the
        // remove branch, and unmatched types fall to else.
        when (packet.type) {
            NotifyAddMemberRequest::class.qualifiedName -> {
                val request = packet.unbox(NotifyAddMemberRequest.serializer())
                request ?: return@withContext
                IMKit.getLogger().info("NotifyAddMemberRequest : ${request.memberList.size}, ${request.baseNotify}")
                // Cleared is published before Added, so listeners drop the old member list and
                // then receive this notification's list; with no current session, nothing is
                // published.
                IMKit.IMKitHolder.getInstance().getCurrentSession()?.apply {
                    publishEvent(MemberEvent.Cleared)
                    publishEvent(MemberEvent.Added(request.memberList))
                }
            }

            NotifyMessageReaderRequest::class.qualifiedName -> {
                val request = packet.unbox(NotifyMessageReaderRequest.serializer())
                request ?: return@withContext
                IMKit.IMKitHolder.getInstance().apply {
                    // Without a logged-in user's uid, the notification is ignored entirely.
                    val selfUid = getUserInfo()?.uid ?: return@withContext
                    val chatMessage = request.chatMessage
                    if (chatMessage.senderUid != selfUid) {
                        // 来自其他客户端消息
                        // 更新或插入到本地db
                        val messages = DatabaseProvider.holder.getMessageQueries()
                        // Looking the message up by chatId and serverMessageId decides whether it
                        // is new. Only unseen messages are inserted and passed to
                        // onReceiveMessage, so a repeated notification is neither stored nor
                        // announced twice.
                        val pre = messages.getByServerMessageId(chatMessage.chatId, chatMessage.serverMessageId)
                        if (pre == null) {
                            messages.insertServerMessage(selfUid, listOf(chatMessage))
                            onReceiveMessage(chatMessage)
                        }
                        val newMessage = pre == null
                        // 查看chat是否存在
                        val chatId = chatMessage.chatId
                        // A locally known conversation is updated in place with the newMessage
                        // flag. Otherwise onReceiveChatMessage is launched in a fresh
                        // CoroutineScope, so handle returns without waiting for it.
                        if (DatabaseProvider.holder.getConversationQueries().getSessionById(selfUid, chatId) != null) {
                            // 通知聊天session
                            getSessionManager()?.updateSessionOnMessage(chatMessage, newMessage = newMessage)
                        } else {
                            // 拉取并更新chat，拉取message
                            CoroutineScope(Dispatchers.IO).launch {
                                getSessionManager()?.onReceiveChatMessage(chatMessage)
                            }
                        }
                    } else {
                        // 来自本地客户端消息
                        chatMessage.run {
                            // 检查本地是否有对应消息
                            val pre = DatabaseProvider.holder.getMessageQueries().getByServerMessageId(chatId, serverMessageId)
                            if (pre != null) {
                                // 本地有serverMessageId对应消息，不管了
                            } else {
                                // For the user's own message that is not yet stored under its
                                // server id, the server id and send time are written onto the
                                // local row matched by clientMessageId. A non-null result is that
                                // updated row, which is converted with toMessage for the session
                                // update before the handler returns.
                                DatabaseProvider.holder.getMessageQueries().updateServerInfoByClientMessageId(
                                    clientMessageId,
                                    serverMessageId,
                                    serverSendTime,
                                    selfUid,
                                    chatId
                                ).let {
                                    // 有更新成功
                                    if (it != null) {
                                        getSessionManager()?.updateSessionOnMessage(
                                            it.toMessage(),
                                            newMessage = false
                                        )
                                        return@withContext
                                    }
                                    return@let null
                                }
                                // Reached only when no local row matched the clientMessageId. The
                                // message is then inserted as received from the server and
                                // reported with newMessage = false, since the user sent it.
                                DatabaseProvider.holder.getMessageQueries().insertServerMessage(selfUid, listOf(chatMessage))
                                getSessionManager()?.updateSessionOnMessage(chatMessage, newMessage = false)
                            }
                        }

                    }

                }


            }

            NotifyRemoveMemberRequest::class.qualifiedName -> {
                val request = packet.unbox(NotifyRemoveMemberRequest.serializer())
                request ?: return@withContext
                // Removal notifications are only decoded and logged; no event is published.
                IMKit.getLogger().info("NotifyRemoveMemberRequest : ${request.uidList.size}, ${request.baseNotify}")
            }

            NotifyAddMemberRequest::class.qualifiedName -> {
                packet.unbox(NotifyAddMemberRequest.serializer())?.let {
                    IMKit.getLogger().info("onReceive NotifyAddMemberRequest ${it.memberList.size}")
                    IMKit.IMKitHolder.getInstance().getCurrentSession()?.publishEvent(MemberEvent.Added(it.memberList))
                }
            }

            else -> {

                // Unrecognised types are logged and otherwise ignored.
                IMKit.getLogger().info("onReceive unknown type ${packet.type}")

            }

        }

    }

    // Decodes the packet body with ProtoBuf, logging the failure or the decoded value.
    @OptIn(ExperimentalSerializationApi::class)
    private inline fun <reified T : Any> TunnelRespPacket.unbox(serializer: KSerializer<T>): T? =
        runCatching { ProtoBuf.decodeFromByteArray(serializer, data) }
            .onFailure {
                // On a decode failure, the raw body is logged as a String together with the
                // exception, and getOrNull turns the result into null.
                IMKit.getLogger().error(" unbox ${T::class.qualifiedName} ${String(data)} ", it)
            }
            .getOrNull()
            ?.also {
                // A decoded value is logged as JSON, re-encoded with the same serializer that
                // decoded it.
                IMKit.getLogger().debug(" unbox ${T::class.qualifiedName} ${Json.encodeToString(serializer, it)} ")
            }

}
