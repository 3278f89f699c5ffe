/*
 * Message kinds; kotlinx serialization writes these lowercase entry names as they stand.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
enum class MessageType {
    unknown,  // 未定义
    text,  // 文本消息
}
