/*
 * Serializable request that names one chat, an anchor message id and how many messages to fetch.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BatchGetBeforeMessageReq(
    /**
     * 要获取的聊天 id
     */
    val chatId: Long,
    /**
     * 上次最新的消息 id
     */
    val lastMessageId: Long,
    /**
     * 消息数量
     */
    val limit: Int,
)
