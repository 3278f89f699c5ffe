// Stand-in for the app's own servers: chat create (GhostChatCreator posts to AppNameProvider.getAppName(), WidgetEndpoints' APP_NAME); the chat is made in ImServer's store.
package server

import com.mellalix.im.kit.proto.ChatType
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** The IM uid of app user [appUid]: from the sockets opened so far, else data "im_users" {app uid: IM uid}. */
private fun AppServer.imUid(appUid: String): Long? =
    ImServer.upgrades.lastOrNull { it["__app_uid__"] == appUid }?.get("__im_uid__")?.toLongOrNull()
        ?: data["im_users"]?.jsonObject?.get(appUid)?.jsonPrimitive?.longOrNull

/**
 * A chat create post (it carries a request_id). The caller is the user whose IM socket is open (the
 * request itself names nobody); with a target_uid the chat is a user chat with that member, without
 * one the caller's pet chat.
 */
fun AppServer.createChat(params: Map<String, String>): JsonElement {
    val owner = ImServer.connections.lastOrNull()?.uid ?: throw Refused(401, "not signed in")
    val target = params["target_uid"]?.let { imUid(it) ?: throw Refused(404, "no user $it") }
    val chat = ImServer.createChat(owner, listOfNotNull(target), if (target == null) ChatType.single_pet else ChatType.single_user)
    return buildJsonObject {
        put("chat_id", JsonPrimitive(chat.chatId))
        put("uids", JsonArray(chat.uidList.orEmpty().map { JsonPrimitive(it) }))
        put("created_time", JsonPrimitive(chat.createdTime))
        put("updated_time", JsonPrimitive(chat.updatedTime))
        put("update_mem_at", JsonPrimitive(chat.updateMemAt))
        put("name", JsonPrimitive(chat.name))
        put("avatar", JsonPrimitive(chat.avatar))
        put("owner", JsonPrimitive(chat.owner))
        put("type", JsonPrimitive(chat.type.ordinal))
    }
}
