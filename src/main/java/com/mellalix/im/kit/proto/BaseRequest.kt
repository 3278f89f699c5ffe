/*
 * Serializable request header that pairs a request id with a user id.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BaseRequest(val requestId: Long, val uid: Long)
