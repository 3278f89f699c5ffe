package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

/**
 * Outcome of a request: code, and the server's message.
 */
@Serializable
data class Status(val code: Code, val message: String)
