package storage

import app.platform.Sdk
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import java.io.File
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A file store: every value of one folder lives in its `prefs.json`, written on each change.
 * One instance per folder, so every store built for the same folder sees the same values.
 */
class Prefs private constructor(private val file: File) {
    private val values: MutableMap<String, JsonElement> =
        runCatching { Json.parseToJsonElement(file.readText()) as JsonObject }.getOrNull()?.toMutableMap() ?: mutableMapOf()

    class Builder(private val dir: String) {
        fun build(): Prefs = synchronized(instances) { instances.getOrPut(dir) { Prefs(File(dir, "prefs.json")) } }
    }

    private fun put(key: String, value: JsonPrimitive) = synchronized(this) {
        values[key] = value
        file.parentFile?.mkdirs()
        file.writeText(JsonObject(values).toString())
    }

    private fun get(key: String) = synchronized(this) { values[key] as? JsonPrimitive }

    fun putInt(key: String, value: Int) = put(key, JsonPrimitive(value))
    fun putLong(key: String, value: Long) = put(key, JsonPrimitive(value))
    fun putBoolean(key: String, value: Boolean) = put(key, JsonPrimitive(value))
    fun putString(key: String, value: String) = put(key, JsonPrimitive(value))
    fun getInt(key: String, defaultValue: Int) = get(key)?.intOrNull ?: defaultValue
    fun getLong(key: String, defaultValue: Long) = get(key)?.longOrNull ?: defaultValue
    fun getBoolean(key: String, defaultValue: Boolean) = get(key)?.booleanOrNull ?: defaultValue
    fun getString(key: String, defaultValue: String?) = get(key)?.contentOrNull ?: defaultValue

    companion object {
        private val instances = mutableMapOf<String, Prefs>()

        /** A Long property kept in the shared store (Sdk.getStore(true)) under [key], 0 until set. */
        fun longPref(key: String) = app.prefs.longPref(key)

        /** An Int property kept in the shared store under [key], 0 until set. */
        fun intPref(key: String) = object : ReadWriteProperty<Any?, Int> {
            override fun getValue(thisRef: Any?, property: KProperty<*>) = Sdk.getStore(true).getInt(key, 0)
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) = Sdk.getStore(true).putInt(value, key)
        }
    }
}
