/*
 * Serializable request covering several chats at once; if omitted, chats decodes as empty and
 * limit as 100.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BatchGetChatMessageReq(
    /**
     * 要获取的聊天 id
     */
    val chats: List<Long> = emptyList(),
    /**
     * 每一条消息数量
     */
    val limit: Int = 100,
)
