/*
 * Builds the key-value parameter set from registered providers plus locally stored overrides. It
 * keeps the overrides in step across processes through PP_UPDATED events. update applies a map
 * locally and then broadcasts it. listenForParamUpdates, effective once, applies maps received
 * from other processes.
 */
package app.mellalix

import app.core.ParamsProvider
import app.sign.ConcurrentMap
import kotlinx.atomicfu.atomic
import java.util.UUID

object Params {
    private val providers = mutableListOf<ParamsProvider>()
    private val params = ConcurrentMap<String, String>()
    private val ipc = atomic(false)

    fun collectParams(): LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        providers.forEach { provider ->
            provider.getParams().forEach { (key, value) -> if (value != null) map[key] = value }
        }
        // A fresh UUID is made on every call. Provider values come first, and later providers
        // overwrite earlier ones. Stored params then overwrite both, including uuid.
        map["uuid"] = UUID.randomUUID().toString()
        map.putAll(params)
        return map
    }

    fun getParam(key: String): String? {
        // A stored override wins; otherwise the first provider with a non-null value for the key
        // answers.
        return params[key] ?: providers.firstNotNullOfOrNull { it.getParams()[key] }
    }

    fun registerProvider(provider: ParamsProvider) {
        if (!providers.contains(provider)) {
            providers.add(provider)
        }
    }

    // Registers once for parameter updates broadcast by other processes
    fun listenForParamUpdates() {
        if (ipc.compareAndSet(false, true)) {
            EventBus.addListener(EventType.PP_UPDATED) {
                it.forEach { (key, value) ->
                    putParam(key, value)
                }
            }
        }
    }

    fun putParam(
        key: String,
        value: String,
    ) {
        // An empty value deletes the key, so putParam("k", "") clears that override.
        if (value.isEmpty()) {
            params.remove(key)
        } else {
            params[key] = value
        }
    }

    fun update(map: Map<String, String>) {
        map.forEach { (key, value) ->
            putParam(key, value)
        }
        if (ipc.value) {
            EventBus.send(EventType.PP_UPDATED, map)
        } else {
            error("ipc support not register, forget YKEnvironment.setup? ")
        }
    }
}
