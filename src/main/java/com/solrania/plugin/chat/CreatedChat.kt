/*
 * Holds the chat that the chat-creation request returns as JSON, with each field tied to a
 * snake_case key of that reply.
 */
package com.solrania.plugin.chat

import com.google.gson.annotations.SerializedName

internal data class CreatedChat(
    @SerializedName("chat_id")
    val chatId:Long = -1,
    @SerializedName("uids")
    val uidList:List<Long>? = emptyList(),
    @SerializedName("created_time")
    val createdTime:Long?,
    @SerializedName("updated_time")
    val updatedTime:Long?,
    @SerializedName("update_mem_at")
    val updateMemAt:Long?,
    val name:String?,
    val avatar:String?,
    val owner:Long?,
    val type:Int
)
