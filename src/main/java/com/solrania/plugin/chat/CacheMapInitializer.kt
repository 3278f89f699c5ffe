/*
 * Supplies a new, empty ConcurrentHashMap of ChatService values keyed by Long on each invoke call.
 */
package com.solrania.plugin.chat

import app.chat.api.ChatService
import java.util.concurrent.ConcurrentHashMap

internal object CacheMapInitializer : () -> ConcurrentHashMap<Long, ChatService> {
    override fun invoke(): ConcurrentHashMap<Long, ChatService> = ConcurrentHashMap()
}
