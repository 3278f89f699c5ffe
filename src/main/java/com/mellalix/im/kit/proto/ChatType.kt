/*
 * Serializable chat kinds, with a lookup by ordinal that falls back to unknown.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
enum class ChatType {
    unknown,
    single_pet,
    single_user;

    companion object {
        fun ofOrdinal(ordinal: Int): ChatType {
            // Ordinals at or past the entry count map to unknown: 2 gives single_user, 3 gives
            // unknown.
            return if (ordinal >= entries.size) {
                unknown
            } else {
                entries[ordinal]
            }
        }
    }
}
