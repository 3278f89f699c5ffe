/*
 * Serializable create-chat result: a BaseResponse plus a chat that may be null.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
public data class CreateChatResponse(
    val baseResponse: BaseResponse,
    val chat: Chat?,
)
