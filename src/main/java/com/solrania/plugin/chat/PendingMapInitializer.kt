/*
 * Supplies a new, empty ConcurrentHashMap with Any keys and values per invoke.
 */
package com.solrania.plugin.chat

import java.util.concurrent.ConcurrentHashMap

internal object PendingMapInitializer : () -> ConcurrentHashMap<Any, Any> {
    override fun invoke(): ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
}
