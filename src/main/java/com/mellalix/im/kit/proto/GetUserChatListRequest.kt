/*
 * Serializable request carrying a user id, a last chat id and a limit.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class GetUserChatListRequest(
    val uid: Long,
    val lastChatId: Long,
    val limit: Int,
)
