/*
 * Serializable notification whose only field is a request id.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class BaseNotify(val requestId: Long)
