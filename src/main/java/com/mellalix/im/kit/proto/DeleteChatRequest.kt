/*
 * Serializable request whose only field is the Long chatId to delete.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
public data class DeleteChatRequest(
    val chatId: Long,
)
