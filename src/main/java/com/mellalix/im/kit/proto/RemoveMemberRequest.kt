/*
 * Serializable request carrying one chat id and the list of uids it applies to.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class RemoveMemberRequest(
    val chatId: Long,
    val uidList: List<Long>
)
