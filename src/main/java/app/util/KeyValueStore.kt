/*
 * Wraps the default MMKV instance as a typed key-value store for settings such as the test-API
 * flag and the chosen language. Every accessor passes its key through prefixKey, and only
 * getString can ask for the prefixed form.
 */
package app.util

import com.tencent.mmkv.MMKV

object KeyValueStore {
    /**
     * A missing key reads as -1 here and as 0 in getLong.
     */
    fun getInt(key: String): Int =
        getStore().decodeInt(prefixKey(key, false), defaultInt)

    fun getLong(key: String): Long =
        getStore().decodeLong(prefixKey(key, false), 0)

    /**
     * With flutterPrefix set, "statisticServiceIP" is looked up as
     * "flutter.xghost.statisticServiceIP".
     */
    fun getString(key: String, defaultValue: String? = null, flutterPrefix: Boolean = false): String? =
        getStore().decodeString(prefixKey(key, flutterPrefix), defaultValue)

    fun isTestApiEnabled(): Boolean {
        return getStore().decodeBool(prefixKey("useTestApi", false), false)
    }

    fun setTestApiEnabled(enabled: Boolean) {
        getStore().encode(prefixKey("useTestApi", false), enabled)
    }

    fun setLanguage(language: String) {
        getStore().encode(prefixKey("language", false), language)
    }

    fun putInt(key: String, value: Int) {
        getStore().encode(prefixKey(key, false), value)
    }

    fun putLong(key: String, value: Long) {
        getStore().encode(prefixKey(key, false), value)
    }

    fun remove(key: String) {
        getStore().removeValueForKey(prefixKey(key, false))
    }

    private fun getStore(): MMKV {
        return storeLazy.value
    }

    // Keys shared with the Flutter side carry its preference prefix
    private fun prefixKey(key: String, flutterPrefix: Boolean): String {
        return if (flutterPrefix) {
            "flutter.xghost.$key"
        } else {
            key
        }
    }

    /**
     * Created on first access; Kotlin's default lazy mode runs the initializer once even when
     * calls overlap.
     */
    private val storeLazy = lazy {
        MMKV.defaultMMKV()
    }
    private const val defaultInt = -1
}
