/*
 * Serializable reply to a sent message, in which every field except baseResponse is nullable.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageResp(
    val baseResponse: BaseResponse,
    val clientMessageId: Long?,
    val serverMessageId: Long?,
    val serverSendTime: Long?,
    val chatId: Long?,
)
