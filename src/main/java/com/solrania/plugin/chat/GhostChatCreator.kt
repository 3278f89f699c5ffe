/*
 * Creates a chat on the server for a given local chat and returns the server's chat, or null. The
 * work runs on the IO dispatcher. It picks the first member who is not the owner, maps that member
 * to an app uid, and sends a request. A successful reply's JSON is then converted into a Chat.
 */
package com.solrania.plugin.chat

import app.manager.ChatCreator
import android.util.Log
import com.solrania.appwidget.entity.SerialUtils
import com.mellalix.im.kit.proto.Chat
import com.mellalix.im.kit.proto.ChatType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.api.AppNameProvider
import app.api.ApiClient
import app.api.ApiRequest
import app.api.isSuccess

class GhostChatCreator: ChatCreator {
    override suspend fun createChat(chat: Chat): Chat?  = withContext(Dispatchers.IO){

        // A null member list, no member besides the owner, or no app uid for that member gives
        // null before any request is sent.
        val uidList = chat?.uidList ?: return@withContext null
        // the chat target is the first member that is not the owner
        val uid = uidList.filter {
            it != chat?.owner
        }.firstOrNull() ?: return@withContext null
        val appUid = ChatHandler.getAppUid(listOf(uid))[uid]
            ?: return@withContext null

        runCatching {
            val apiName = AppNameProvider.getAppName()
            // Pet chats send only the request id, while every other type also names the target
            // uid.
            val data = if(chat.type != ChatType.single_pet){
                val requestId = System.currentTimeMillis().toString()
                mapOf("request_id" to requestId, "target_uid" to appUid)
            }else {
                val requestId = System.currentTimeMillis().toString()
                mapOf("request_id" to requestId)
            }

            val apiRequest = ApiRequest(apiName, data = data)

            ApiClient.send(apiRequest)
        }.onSuccess {
            // onSuccess is inline, so this return leaves withContext directly, and a reply that is
            // not a success gives null.
            return@withContext if(it.isSuccess()) {
                val chat = SerialUtils.gson.fromJson(it.data, CreatedChat::class.java)
                Chat(
                    chatId = chat.chatId,
                    uidList = chat.uidList,
                    createdTime = chat.createdTime,
                    updatedTime = chat.updatedTime,
                    updateMemAt = chat.updateMemAt,
                    name = chat.name,
                    avatar = chat.avatar,
                    owner = chat.owner,
                    type = ChatType.ofOrdinal(chat.type)
                ).also {
                    Log.e("IMKit", "createChat: chat Id == ${it.chatId}")
                }
            } else null.also {
                Log.e("IMKit", "createChat: error ,  isFai")
            }
        }.onFailure {
            Log.e("IMKit", "createChat: error", it)
        }

        // Reached only when sending threw, after the failure has been logged.
        return@withContext null
    }
}
