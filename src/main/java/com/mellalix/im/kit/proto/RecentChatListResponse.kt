package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * 最近消息列表响应
 */
@Serializable
data class RecentChatListResponse(
    val baseResponse: BaseResponse,
    val recentlyChatList: List<RecentChat> = listOf()
)
