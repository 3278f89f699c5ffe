/*
 * Serializable chat lifecycle states; kotlinx serialization writes these lowercase names as they
 * stand.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
enum class ChatState {
    unknown,
    normal,
    deleted,
}
