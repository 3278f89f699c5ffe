/*
 * Serializable reply to a read confirmation, holding only the shared base response.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmMessageReadResp(
    val baseResponse: BaseResponse,
)
