/*
 * Serializable status codes for responses, each identified by name or by its ordinal.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
enum class Code {
    /**
     * Declaration order fixes the ordinals, so OK is 0 and inserting an entry shifts every later
     * one.
     */
    OK,
    CANCELLED,
    UNKNOWN,
    INVALID_ARGUMENT,
    DEADLINE_EXCEEDED,
    NOT_FOUND,
    ALREADY_EXISTS,
    PERMISSION_DENIED,
    UNAUTHENTICATED,
    RESOURCE_EXHAUSTED,
    FAILED_PRECONDITION,
    ABORTED,
    OUT_OF_RANGE,
    UNIMPLEMENTED,
    INTERNAL_ERROR,
    UNAVAILABLE,
    DATA_LOSS,
}
