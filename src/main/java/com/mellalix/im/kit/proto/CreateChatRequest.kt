/*
 * Serializable request to create a chat of the given type for the listed user ids.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class CreateChatRequest(
    val uidList: List<Long>,
    val chatType: ChatType,
)
