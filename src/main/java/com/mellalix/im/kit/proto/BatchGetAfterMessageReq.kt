package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * 查询之后的消息请求
 *
 * @param chatId 会话id
 */
@Serializable
data class BatchGetAfterMessageReq(
    val chatId: Long,
    val firstMessageId: Long,
    val limit: Int,
)
