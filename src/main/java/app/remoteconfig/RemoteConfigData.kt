/*
 * Wraps one JSON element and reads typed values from it by key. The caller's default is returned
 * when the element is not an object, the key is missing or JSON null, the value is an array or
 * object, or its text does not parse as the type.
 */
package app.remoteconfig

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import logging.AdLog
import logging.LogCategory

class RemoteConfigData(private val json: JsonElement) {
    fun getString(key: String, default: String?): String? = try {
        json.jsonObject[key]?.jsonPrimitive?.contentOrNull ?: default
    } catch (e: Throwable) {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getString($key) error: $e")
        default
    }

    /**
     * Takes default before key, unlike its siblings. The primitive's text is parsed, so the string
     * "7" gives 7, while 3.5 or a number beyond Int range gives the default.
     */
    fun getInt(default: Int?, key: String): Int? = try {
        json.jsonObject[key]?.jsonPrimitive?.intOrNull ?: default
    } catch (e: Throwable) {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getInt($key) error: $e")
        default
    }

    fun getLong(key: String, default: Long?): Long? = try {
        json.jsonObject[key]?.jsonPrimitive?.longOrNull ?: default
    } catch (e: Throwable) {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getLong($key) error: $e")
        default
    }

    fun getBool(key: String, default: Boolean?): Boolean? = try {
        json.jsonObject[key]?.jsonPrimitive?.booleanOrNull ?: default
    } catch (e: Throwable) {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getBool($key) error: $e")
        default
    }

    /**
     * Parses the primitive's text, so both 1.5 and "1.5" give 1.5f. JSON null has the text "null",
     * which fails to parse and yields the default.
     */
    fun getFloat(key: String, default: Float?): Float? = try {
        json.jsonObject[key]?.jsonPrimitive?.content?.toFloatOrNull() ?: default
    } catch (e: Throwable) {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getFloat($key) error: $e")
        default
    }

    fun getDouble(key: String, default: Double?): Double? = try {
        json.jsonObject[key]?.jsonPrimitive?.content?.toDoubleOrNull() ?: default
    } catch (e: Throwable) {
        AdLog.error(LogCategory.REMOTE_CONFIG, "RCData getDouble($key) error: $e")
        default
    }

    fun getJson(): JsonElement = json
    fun toJson(): String = json.toString()
}
