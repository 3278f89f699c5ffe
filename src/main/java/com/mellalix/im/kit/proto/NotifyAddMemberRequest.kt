/*
 * Serializable notice pairing a BaseNotify with a list of Long member ids.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class NotifyAddMemberRequest(
    val baseNotify: BaseNotify,
    val memberList: List<Long>,
)
