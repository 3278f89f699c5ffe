/*
 * Serializable request for sending one chat message, in which every field is required because none
 * has a default.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageReq(
    val chatId: Long,
    val content: String,
    val messageType: MessageType,
    val clientSendTime: Long,
    val clientMessageId: Long,
    val isPush: Boolean,
)
