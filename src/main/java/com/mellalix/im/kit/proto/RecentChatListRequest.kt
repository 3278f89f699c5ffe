package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * 最近消息列表请求
 */
@Serializable
data class RecentChatListRequest(
    val nothing: Int? = null
)
