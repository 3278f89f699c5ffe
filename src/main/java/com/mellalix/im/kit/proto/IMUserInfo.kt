/*
 * Serializable record pairing a user's numeric uid with an app-side id, name, avatar and token.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class IMUserInfo(
    val uid: Long,
    val appUid: String,
    val name: String,
    val avatar:String,
    val token:String,
)
