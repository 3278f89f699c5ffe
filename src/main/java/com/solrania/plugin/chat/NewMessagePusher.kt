package com.solrania.plugin.chat

import chat.model.IMMessage

internal object NewMessagePusher {
    fun push(message: IMMessage) {
        ChatHandler.getInstance()?.sendReceiveMessage(
            message.chatId,
            listOf(
                ImMessageConverter.toImMessage(message)
            )
        ) {
            // Every send result, success or failure, is logged at error level.
            LogUtils.e("push msg flutter  ${it}")

        }
    }
}
