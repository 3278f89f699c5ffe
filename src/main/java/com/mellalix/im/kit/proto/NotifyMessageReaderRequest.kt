/*
 * Bundles a BaseNotify and a Message into one kotlinx-serializable value.
 */
package com.mellalix.im.kit.proto

import kotlinx.serialization.Serializable

@Serializable
data class NotifyMessageReaderRequest(val baseNotify: BaseNotify, val chatMessage: Message) {

}
