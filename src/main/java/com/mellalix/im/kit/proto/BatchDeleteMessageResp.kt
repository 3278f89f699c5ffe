package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * 批量删除消息响应
 */
@Serializable
data class BatchDeleteMessageResp(
    val baseResponse: BaseResponse
)
