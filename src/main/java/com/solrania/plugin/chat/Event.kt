/*
 * Wraps an event string as a one-element list for transfer.
 */
package com.solrania.plugin.chat

data class Event(private val event: String) {
    fun toList(): List<Any?> {
        return listOf(
            event,
        )
    }
}
