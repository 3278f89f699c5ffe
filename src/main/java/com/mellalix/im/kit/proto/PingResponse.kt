/*
 * Wraps one BaseResponse so kotlinx.serialization can encode and decode it.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class PingResponse(val baseResponse: BaseResponse) {
}
