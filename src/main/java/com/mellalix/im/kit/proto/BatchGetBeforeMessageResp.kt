/*
 * Serializable response; if messages is missing from the input, it decodes as an empty list.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BatchGetBeforeMessageResp(
    val baseResponse: BaseResponse,
    val messages: List<Message> = emptyList(),

    )
