package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * 批量删除消息请求
 */
@Serializable
data class BatchDeleteMessageReq(
    val chatId: Long,
    val messageIdList: List<Long> = emptyList(),
)
