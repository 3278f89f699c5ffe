package com.solrania.plugin.chat

import imchat.ChatService
import java.util.concurrent.ConcurrentHashMap

internal object CacheMapInitializer : () -> ConcurrentHashMap<Long, ChatService> {
    /**
     * Each call builds a new, empty concurrent map; none is shared.
     */
    override fun invoke(): ConcurrentHashMap<Long, ChatService> = ConcurrentHashMap()
}
