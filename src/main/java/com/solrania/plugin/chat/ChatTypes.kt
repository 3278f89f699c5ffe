package com.solrania.plugin.chat

/** Kind of chat Dart asks for; raw values are the proto ChatType ordinals. */
enum class ChatType(val raw: Int) {
    UNKNOWN(0),
    team(1),
    stranger(2);

    fun toInt(): Int = raw

    companion object {
        fun fromInt(raw: Int): ChatType? = values().firstOrNull { it.raw == raw }
    }
}

/** Type of a message Dart sends; raw values are the chat.model.IMMessageType ordinals. */
enum class ChatSessionType(val raw: Int) {
    UNKNOWN(0),
    TEXT(1);

    companion object {
        fun fromInt(raw: Int): ChatSessionType? = values().firstOrNull { it.raw == raw }
    }
}

/** Type of an IMMessage; values are the chat.model.IMMessageType ordinals. */
enum class MessageType(val value: Int) {
    UNKNOWN(0),
    TEXT(1);

    companion object {
        fun fromValue(value: Int): MessageType? = values().firstOrNull { it.value == value }
    }
}

/** State of an IMMessage; values are the chat.model.ChangeType ordinals. */
enum class MessageState(val value: Int) {
    UNKNOWN(0),
    DELETED(1),
    CREATE(2),
    SENDING(3),
    SUCCESS(4),
    FAILED(5),
    NOT_FRIEND(6);
}

/** State of the IM connection; values are the ConnectionState ordinals. */
enum class ConnectState(val value: Int) {
    IDLE(0),
    CONNECTING(1),
    CONNECTED(2),
    DISCONNECTED(3),
    CLOSED(4);

    fun toInt(): Int = value
}
