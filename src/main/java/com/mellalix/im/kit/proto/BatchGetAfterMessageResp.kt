package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * 查询之后的消息响应
 */
@Serializable
data class BatchGetAfterMessageResp(
    val baseResponse: BaseResponse,
    val messages: List<Message> = emptyList()
)
