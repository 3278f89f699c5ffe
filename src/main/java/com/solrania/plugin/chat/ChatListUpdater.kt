/*
 * Converts chat-model sessions into this package's ChatSession and sends the whole list through
 * the ImKit API. Nothing is sent when ChatHandler returns no API.
 */
package com.solrania.plugin.chat

import chat.model.ChatSession
import util.toImMessage

internal object ChatListUpdater {
    fun update(chatSessions: List<ChatSession>) {
        ChatHandler.getImKitApi()?.updateChatSession(ArrayList(chatSessions.map {
            with(it) {
                // The name is fully qualified because the imported chat.model.ChatSession has the
                // same name. The type is matched by ordinal, and UNKNOWN is used when nothing
                // matches.
                com.solrania.plugin.chat.ChatSession(
                    chatId,
                    ownerUid,
                    name,
                    uids.orEmpty(),
                    avatar,
                    unread.toLong(),
                    updateTime,
                    lastMessage?.let { m ->
                        m.toImMessage()
                    },
                    deleted,
                    ChatType.fromInt(type.ordinal) ?: ChatType.UNKNOWN
                )
            }
        })) {

        }
    }
}
