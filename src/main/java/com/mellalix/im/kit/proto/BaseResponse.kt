/*
 * Serializable response header that pairs a request id with a status.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponse(val requestId: Long, val status: Status)
