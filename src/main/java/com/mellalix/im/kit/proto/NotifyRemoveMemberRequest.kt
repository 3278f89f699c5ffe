/*
 * Bundles a BaseNotify, a chat id and a uid list into one serializable value; the list is not
 * checked for being empty or for duplicates.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class NotifyRemoveMemberRequest(val baseNotify: BaseNotify, val chatId: Long, val uidList: List<Long>) {
}
