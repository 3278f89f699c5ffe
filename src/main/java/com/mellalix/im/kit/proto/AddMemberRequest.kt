/*
 * Serializable request carrying a chat id and a list of user ids to add.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class AddMemberRequest(val chatId: Long, val uidList: List<Long>)
