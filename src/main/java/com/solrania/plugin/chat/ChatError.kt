package com.solrania.plugin.chat

/**
 * An error that travels to Dart as it is: [code], [message] and [details] become the three-item
 * error reply.
 */
class ChatError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable(message)
