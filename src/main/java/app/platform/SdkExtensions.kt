/*
 * Provides a shared JSON parser that skips unknown keys, plus helpers for the channel name and the
 * default-channel check.
 */
package app.platform

import app.mellalix.ProcessHolder
import kotlinx.serialization.json.Json
import java.util.Locale

val json by lazy {
    Json {
        ignoreUnknownKeys = true
    }
}

fun Sdk.getChannelName(): String {
    return Sdk.config.process.name.lowercase(Locale.ROOT)
}

@JvmName("jsonInstance")
fun getJson() = json

fun isDefaultChannel() = Sdk.config.process == ProcessHolder.process
