/*
 * Serializable chat list reply; if chatList or hasMore is absent when decoding, it becomes an
 * empty list or false.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class GetUserChatListResponse(
    val baseResponse: BaseResponse,
    val chatList: List<Chat> = emptyList(),
    val hasMore: Boolean = false
)
