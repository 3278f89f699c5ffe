/*
 * Serializable reply pairing a base response with Boolean flags keyed by id; a missing memberMap
 * decodes as an empty map.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class AddMemberResponse(val baseResponse: BaseResponse, val memberMap: Map<Long, Boolean> = mapOf())
