/*
 * Serializable reply pairing a base response with a chat that may be null.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class GetChatResponse(
    val baseResponse: BaseResponse,
    val chat: Chat?,
)
