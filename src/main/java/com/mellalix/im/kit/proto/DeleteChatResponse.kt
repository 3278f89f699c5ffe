/*
 * Serializable response that carries just a BaseResponse and no other data.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
public data class DeleteChatResponse(
    val baseResponse: BaseResponse,
)
