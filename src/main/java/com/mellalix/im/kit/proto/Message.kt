/*
 * Serializable chat message holding both client- and server-assigned ids and send times, with its
 * content kind given by MessageType.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class Message(
    val chatId: Long,
    val content: String,
    val senderUid: Long,
    val messageType: MessageType,
    val clientSendTime: Long,
    val serverSendTime: Long,
    val serverMessageId: Long,
    val clientMessageId: Long,
)
