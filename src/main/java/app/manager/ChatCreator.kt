package app.manager

import com.mellalix.im.kit.proto.Chat

/** Creates a chat on the server; the kit is given one at start. */
interface ChatCreator {
    suspend fun createChat(chat: Chat): Chat?

    companion object {
        private var default: ChatCreator? = null

        fun getInstance(): ChatCreator? = default

        fun setDefault(creator: ChatCreator) {
            default = creator
        }
    }
}
