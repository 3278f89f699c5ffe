/*
 * Serializable payload grouping a chat id with its messages, which default to an empty list.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessage(
    val chatId: Long,
    val messages: List<Message> = emptyList(),
)
