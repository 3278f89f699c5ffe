/*
 * Serializable reply to a member removal, whose memberMap defaults to empty when the field is
 * absent.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class RemoveMemberResponse(
    val baseResponse: BaseResponse,
    val memberMap: Map<Long, Boolean> = emptyMap()
)
