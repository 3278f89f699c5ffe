/*
 * Serializable request holding only the Long chatId of one chat.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
public data class GetChatRequest(
    val chatId: Long,
)
