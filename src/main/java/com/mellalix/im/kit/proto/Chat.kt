/*
 * Serializable chat record whose JSON keys for id, members and timestamps come from the SerialName
 * annotations. The companion builds single-pet and single-user chats by copying one zeroed
 * template and setting the given members, the type and the current user's uid as owner.
 */
package com.mellalix.im.kit.proto

import imkit.IMKit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Chat(
    @SerialName(value = "chat_id")
    val chatId: Long = -1L,

    // 该会话所包含的 uid 列表
    @SerialName(value = "uids")
    val uidList: List<Long>? = emptyList(),

    // 创建时间
    @SerialName(value = "created_time")
    val createdTime: Long?,

    // 该会话最新更新时间
    @SerialName(value = "updated_time")
    val updatedTime: Long?,

    // uid 列表更新时间
    @SerialName(value = "update_mem_at")
    val updateMemAt: Long?,

    val name: String?,

    val avatar: String?,

    val owner: Long?,

    val type: ChatType,

    val state: ChatState = ChatState.normal
) {

    companion object {

        // Template that the factory methods below copy from
        private val proto: Chat by lazy {
            // Created once, on first access. Its chatId is 0, not the constructor default of -1.
            // State keeps its default of normal, so every factory result starts out normal.
            Chat(
                chatId = 0L,
                uidList = emptyList(),
                createdTime = 0L,
                updatedTime = 0L,
                updateMemAt = 0L,
                name = "",
                avatar = "",
                owner = 0L,
                type = ChatType.unknown
            )
        }

        /**
         * Owner falls back to 0 when the holder returns no user info. Name, avatar and the
         * timestamps keep the template's empty or zero values.
         */
        fun singlePet(uid: List<Long>): Chat = proto.copy(
            uidList = uid,
            owner = IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L,
            type = ChatType.single_pet
        )

        /**
         * Same as singlePet except for the chat type.
         */
        fun singleUser(uidList: List<Long>): Chat {
            return proto.copy(
                uidList = uidList,
                owner = IMKit.IMKitHolder.getInstance().getUserInfo()?.uid ?: 0L,
                type = ChatType.single_user
            )
        }

    }
}
