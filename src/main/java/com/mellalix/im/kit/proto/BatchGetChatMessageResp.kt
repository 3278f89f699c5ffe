/*
 * Serializable reply holding a base response, a total defaulting to 0, and a message list
 * defaulting to empty.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BatchGetChatMessageResp(
    val baseResponse: BaseResponse,
    val total: Int = 0, // 消息总条数
    val chatMessages: List<ChatMessage> = emptyList()
)
