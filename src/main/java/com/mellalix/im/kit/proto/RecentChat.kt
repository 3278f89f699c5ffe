/*
 * Serializable entry pairing a chat with an unread count (default 0, nullable) and an optional
 * last message.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class RecentChat(
    val chat: Chat,
    val unreadCount: Int? = 0,
    val lastMessage: Message? = null
)
