/*
 * Serializable request naming a chat and a service message id to confirm as read.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmMessageReadReq(
    val chatId: Long,
    val serviceMsgId: Long,
)
