/*
 * Converts one chat-model message and sends it for its chat as a single-item list through the
 * ImKit API, logging the call's result.
 */
package com.solrania.plugin.chat

import chat.model.IMMessage
import co.touchlab.kermit.Logger
import util.toImMessage

internal object NewMessagePusher {
    fun push(message: IMMessage) {
        ChatHandler.getImKitApi()?.receiveMessage(
            message.chatId,
            listOf(
                message.toImMessage()
            )
        ) {
            Logger.e("push msg flutter  ${it}")

        }
    }
}
